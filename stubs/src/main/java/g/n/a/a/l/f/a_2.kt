// Stand-in for the face-verify SDK's check status (obfuscated g.n.a.a.l.f.a_2) with its kinds of
// check (the nested c).
package g.n.a.a.l.f

class a_2 {
    enum class c { GRADE }
}
