#!/usr/bin/env bash
# Stages the sources that build-excluded.txt does not list, unpacks the AARs and runs aapt.
# Run by Maven (exec-maven-plugin, generate-sources) from the project root.
set -euo pipefail
T=target
STAGED=$T/staged-src
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$STAGED" "$T/aar" "$T/test-libs"
mkdir -p "$STAGED" "$T/aar" "$T/test-libs" "$T/classes"

# 1. Sources: every file under the source roots but the excluded ones; a path staged twice fails.
grep -vE '^\s*(#|$)' build-excluded.txt | awk '{print $1}' | sort -u > "$T/excluded.lst" || true
for root in 001_com/src/main/java 002_com/src/main/java stubs/src/main/java stubs/server/src/main/java; do
  [ -d "$root" ] || continue
  (find "$root" -type f \( -name '*.kt' -o -name '*.java' \) | sort) | { grep -vxFf "$T/excluded.lst" || true; } |
  while read -r f; do
    rel=${f#"$root"/}
    if [ -e "$STAGED/$rel" ]; then echo "two copies of $rel in the build: list one in build-excluded.txt" >&2; exit 1; fi
    mkdir -p "$STAGED/$(dirname "$rel")"
    cp "$f" "$STAGED/$rel"
  done
done

# 1b. The stand-ins for the native libraries (stubs/native): the scanner SDK's decoder and SmartUpdate, on the
# tests' java.library.path.
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$T/native"
gcc -shared -fPIC -O1 -I "$JDK/include" -I "$JDK/include/linux" -o "$T/native/libasdi.so" stubs/native/asdi.c
gcc -shared -fPIC -O1 -I "$JDK/include" -I "$JDK/include/linux" -o "$T/native/libSmartUpdate.so" stubs/native/SmartUpdate.c

# 2. AARs: classes go to target/classes, res to aapt; the test-only monitor's to target/test-libs.
resdirs=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ]; then
    # aapt1 does not know the <id name="x"/> form of newer AARs.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

unzip -q -o -j $T/test-aars/monitor-*.aar classes.jar -d "$T/test-libs" && mv "$T/test-libs/classes.jar" "$T/test-libs/monitor.jar"

# 3. Project packages that use their own R (imported, or used unqualified in the same package).
while read -r p; do packages+=("$p"); done < <(
  grep -rhoE '^import [A-Za-z0-9_.]+\.R(\.[a-z]+)?( as [A-Za-z]+)?;?$' "$STAGED" | sed -E 's/^import //; s/\.R(\.[a-z]+)?( as [A-Za-z]+)?;?$//'
  grep -rlE '(^|[^A-Za-z0-9_.])R\.(id|layout|string|color|drawable|mipmap|style|dimen|array|anim|raw|attr|styleable|xml|font|integer|bool)\b' "$STAGED" |
    while read -r f; do grep -qE '^import [A-Za-z0-9_.]+\.R;?$' "$f" || sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' "$f" | head -1; done
)
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com\.evrario\.mtms$' | grep -v '^$' | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M 001_com/src/main/AndroidManifest.xml -S 001_com/src/main/res "${resdirs[@]}" \
  -A 001_com/src/main/assets -I "$FRAMEWORK" -J "$STAGED" -F $T/resources.ap_ \
  --extra-packages "$extra"
