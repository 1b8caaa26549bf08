/*
 * Plays the game's side for the tests and the example. start fills in SDK core data (app context,
 * app id, user id) and fetches the service from ServiceManager. config applies a server and role,
 * serve starts an EmoticonServer and routes HTTP through it, and await turns a listener-based call
 * into a blocking result.
 */
package com.bytedance.ttgame.module.emoticon;

import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.emoticon.api.EmoticonConfig;
import com.bytedance.ttgame.module.emoticon.api.IEmoticonService;
import com.bytedance.ttgame.module.emoticon.api.Result;
import com.bytedance.ttgame.module.emoticon.api.listener.ResultListener;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import server.EmoticonServer;

import static org.robolectric.Shadows.shadowOf;

/** The part of the game that loads this module, for the tests and the example. */
final class Host {
    static IEmoticonService start() {
        SdkCoreData.getInstance().appContext = RuntimeEnvironment.getApplication();
        SdkCoreData.getInstance().getConfig().appId = "1128";
        // 'user-1' is the folder that EmoticonServiceTest expects in the base path.
        GameSdkConfig.uniqueId = "user-1";
        return ServiceManager.get().getService(IEmoticonService.class);
    }

    static EmoticonConfig config(IEmoticonService service, String serverId, String roleId) {
        EmoticonConfig config = new EmoticonConfig();
        config.serverId = serverId;
        config.roleId = roleId;
        service.config(config);
        return config;
    }

    /** Starts the server's stand-in on a free port and points the client's proxy at it. */
    static EmoticonServer serve(File folder) throws IOException {
        EmoticonServer server = new EmoticonServer(folder, 0);
        // These properties are JVM-wide, so later plain HTTP requests go to this server whatever
        // host their URL names, except hosts in http.nonProxyHosts such as 127.0.0.1. They stay
        // set after the server stops.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Runs the main looper until the listener has its result. */
    static <T> Result<T> await(Consumer<ResultListener<T>> call) throws InterruptedException {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        // result::set serves as the ResultListener and stores the Result when it arrives.
        call.accept(result::set);
        // Gives up after 1000 rounds of a 10 ms sleep plus idling, about 10 seconds, and then
        // returns null. Idling runs tasks posted to the main looper, such as TaskExecutor's
        // callbacks, which otherwise wait there.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }
}
