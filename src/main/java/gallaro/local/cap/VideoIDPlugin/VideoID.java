/*
 * Bridges JavaScript calls to a native video identification screen and reports the outcome back as
 * events. launchVideoID checks the endpoint, token and language from the call, starts the activity
 * and routes its result by name to onVideoIDFinished. Every outcome goes out through
 * notifyListeners as "onFinished" or "onError", not as a value returned on the call.
 */
package gallaro.local.cap.VideoIDPlugin;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import eu.wellevex.sdk.base.model.Environment;
import eu.wellevex.sdk.ui.videoid.VideoIDActivity;

import java.net.URL;

@CapacitorPlugin(name = "VideoID")
public class VideoID extends Plugin {
    @ActivityCallback
    public void onVideoIDFinished(PluginCall call, ActivityResult result)
    {
        // Any result code other than RESULT_OK, cancellation included, is reported as an error
        // from the intent's error extras.
        if (Activity.RESULT_OK == result.getResultCode()) {
            String videoId = result.getData().getStringExtra("videoid.ok");
            JSObject ret = new JSObject();
            ret.put("videoId", videoId);
            notifyListeners("onFinished", ret);
        }
        else {
            String errorCode = result.getData().getStringExtra("videoid.error.code");
            String errorMessage = result.getData().getStringExtra("videoid.error.message");
            JSObject ret = new JSObject();
            ret.put("error", errorCode);
            ret.put("message", errorMessage);
            notifyListeners("onError", ret);
        }
    }

    @PluginMethod()
    public void launchVideoID(PluginCall call) {
      try{
          // A missing or malformed endpoint makes the URL constructor throw, so the error is
          // reported like a missing token.
          URL url= new URL(call.getString("eidEndpoint"));
          String token = call.getString("token");
          if(token == null){
              throw new Exception("No token provided");
          }
          String lang = call.getString("lang");
          if(lang == null){
                throw new Exception("No language provided");
          }

          Intent videoIDIntent = new Intent(getActivity(), VideoIDActivity.class);
          Environment env = new Environment(url, token);
          videoIDIntent.putExtra("environment", env);
          videoIDIntent.putExtra("language", lang);
          // The string must match the callback method's name exactly, or the result is never
          // delivered.
          startActivityForResult(call, videoIDIntent, "onVideoIDFinished");
      }catch(Exception e){
        e.printStackTrace();
            JSObject ret = new JSObject();
            ret.put("error", e.getMessage());
            notifyListeners("onError", ret);
      }
    }

    @Override
    protected String getLogTag() {
        return "VideoID";
    }
}
