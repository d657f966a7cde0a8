/*
 * Sends a JSON object as a UTF-8 body in an HTTP POST using the Apache client. It logs the status
 * code, and also the response charset and body when the status is 200. The response is only
 * logged, and the method returns null on every path.
 */
package cn.bravoto.framework.util;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络处理类
 */
public class HttpUtil {


    public static JSONObject post(String url,JSONObject param){
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            // The charset argument makes non-ASCII characters in the JSON encode as UTF-8 bytes.
            StringEntity entity = new StringEntity(param.toString(),"utf-8");//解决中文乱码问题
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            Log.d("xxxx","statusCode = "+response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String charset = EntityUtils.getContentCharSet(response.getEntity());
                String resData = EntityUtils.toString(response.getEntity());
                Log.d("xxxx","charset = "+charset);
                Log.d("xxxx","resData = "+resData);
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Runs after success or failure and releases the connections of the client built for
            // this call.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

}
