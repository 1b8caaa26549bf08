package sdk.main;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;

/** Stand-in for the game SDK's network module (not here): both ways to a Retrofit share one client. */
public class RetrofitCreator implements IRetrofitService {
    public static <T> T createService(String baseUrl, Class<T> cls) {
        return new Retrofit(baseUrl).create(cls);
    }

    @Override
    public Retrofit createNewRetrofit(String baseUrl) {
        return new Retrofit(baseUrl);
    }
}
