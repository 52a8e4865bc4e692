/*
 * Sends GET requests through the libGDX network layer and turns a successful response into a
 * Texture. sendRequest hands each response to its callback and reports failure or cancellation
 * with GDX.Show. loadTextureFromUrl builds on it: it checks the status, saves the body to a temp
 * file and creates the texture on the render thread.
 */
package CalmeVo.utils;

import CalmeVo.GDX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpRequestBuilder;

public class NetUtils {
    public static void loadTextureFromUrl(String url, LoadUrlSuccessCallback callback) {
        sendRequest(url, response -> {
            int status = response.getStatus().getStatusCode();
            // Any status outside 200 to 299 ends here, and the callback is never called.
            if (status < 200 || status >= 300) {
                GDX.Show("request failed " + url);
                return;
            }
            FileHandle fileHandle = FileHandle.tempFile("texture");
            fileHandle.write(response.getResultAsStream(), false);
            // libGDX delivers responses off the render thread, and a Texture needs the GL context,
            // so creation is posted back.
            Gdx.app.postRunnable(() -> {
                callback.onSuccess(new Texture(fileHandle));
            });
        });
    }

    public static void sendRequest(String url, SuccessCallback successCallback) {
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().header("User-Agent", "Mozilla/5.0").method("GET").url(url).build();

        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                successCallback.onSuccess(response);
            }

            @Override
            public void failed(Throwable t) {
                GDX.Show("request failed " + url);
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                GDX.Show("request cancelled " + url);
            }
        });
    }

    public interface LoadUrlSuccessCallback {
        void onSuccess(Texture texture);
    }

    public interface SuccessCallback {
        void onSuccess(Net.HttpResponse response);
    }
}
