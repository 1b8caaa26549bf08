package sdk.main;

import java.io.InputStream;

/** Stand-in for the game SDK's streamed HTTP body (not here). */
public class ResponseBody {
    private final InputStream in;

    public ResponseBody(InputStream in) {
        this.in = in;
    }

    public InputStream in() {
        return in;
    }
}
