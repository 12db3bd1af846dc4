package lib.network.core.task;

import android.os.Handler;
import android.os.Looper;

import com.evrario.network.anno.RequestMethod;
import com.evrario.network.anno.RequestMethodEnum;
import com.evrario.network.anno.RequestMethodEnumKt;
import com.evrario.network.params.RequestParams;
import com.evrario.network.params.SealedRequestParams;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The request engine. A task class names its params and response types; {@link #create} makes one,
 * {@link #execute} sends host + path with urlParams as the query, getJson() as the body for
 * AbsJsonRequestParams and formParams otherwise (in the query for GET), parses the answer with Gson
 * into the declared response type, and hands the task back on the main thread. The method comes
 * from @RequestMethod on the task, else on its params class, POST when neither has one.
 */
public abstract class NetworkTask<RequestData extends RequestParams, Response> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private RequestData requestData;
    private Response response;

    public static <T extends NetworkTask<?, ?>> T create(Class<T> taskClass) {
        try {
            return taskClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + taskClass, e);
        }
    }

    public RequestData getRequestData() {
        return requestData;
    }

    /** The parsed answer; null when the call or the parse failed. */
    public Response getResponse() {
        return response;
    }

    protected void doBeforeExecute() {
    }

    protected void doAfterExecute() {
    }

    public CookieJar getCookieJar() {
        return CookieJar.NO_COOKIES;
    }

    /** Sends the request on a worker thread; doAfterExecute and onDone run on the main thread. */
    public void execute(RequestData params, Runnable onDone) {
        requestData = params;
        EXECUTOR.execute(() -> {
            doBeforeExecute();
            response = call(params);
            new Handler(Looper.getMainLooper()).post(() -> {
                doAfterExecute();
                onDone.run();
            });
        });
    }

    private Response call(RequestData params) {
        boolean get = requestMethod(params) == RequestMethodEnum.GET;
        HttpUrl parsed = HttpUrl.parse(params.getHost() + params.getPath());
        if (parsed == null) return null;
        HttpUrl.Builder url = parsed.newBuilder();
        Map<String, String> query = new HashMap<>();
        if (params.getUrlParams() != null) query.putAll(params.getUrlParams());
        if (get) query.putAll(params.getFormParams());
        for (Map.Entry<String, String> e : query.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> e : params.getHeaders().entrySet()) headers.addUnsafeNonAscii(e.getKey(), e.getValue());
        Request.Builder request = new Request.Builder().url(url.build()).headers(headers.build());
        OkHttpClient client = CLIENT.newBuilder().cookieJar(getCookieJar()).build();
        try {
            if (!get) request.post(body(params));
            try (okhttp3.Response answer = client.newCall(request.build()).execute()) {
                ResponseBody body = answer.body();
                if (!answer.isSuccessful() || body == null) return null;
                return new Gson().fromJson(body.string(), responseType());
            }
        } catch (Exception e) {
            return null;
        }
    }

    private RequestMethodEnum requestMethod(RequestData params) {
        Class<?> annotated = getClass().isAnnotationPresent(RequestMethod.class) ? getClass() : params.getClass();
        return RequestMethodEnumKt.getRequestMethodValue(annotated);
    }

    private RequestBody body(RequestData params) throws Exception {
        if (params instanceof SealedRequestParams.AbsJsonRequestParams) {
            String json = ((SealedRequestParams.AbsJsonRequestParams) params).getJson();
            return RequestBody.create(json == null ? "{}" : json, JSON);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.getFormParams().entrySet()) form.add(e.getKey(), e.getValue());
        return form.build();
    }

    /** The Response argument of this task class, its type variables resolved down the class chain. */
    private Type responseType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> cls = getClass();
        while (true) {
            Class<?> parent = cls.getSuperclass();
            Type generic = cls.getGenericSuperclass();
            if (generic instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
                TypeVariable<?>[] vars = parent.getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], arg instanceof TypeVariable && bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
            if (parent == NetworkTask.class) return bound.getOrDefault(parent.getTypeParameters()[1], Object.class);
            cls = parent;
        }
    }
}
