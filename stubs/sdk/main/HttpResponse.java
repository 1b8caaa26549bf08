package sdk.main;

/** Stand-in for the game SDK's HTTP answer (not here): the status code and the body or the error body. */
public class HttpResponse<T> {
    private final int code;
    private final T body;
    private final ResponseBody errorBody;

    public HttpResponse(int code, T body, ResponseBody errorBody) {
        this.code = code;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }
}
