/*
 * Stand-in for MockApiInterceptor of the shanbay mock-api library (com.shanbay.mock), which no reachable
 * registry serves. A request that an entry of an added suite matches gets a 200 answer whose body is
 * the asset mockdata/<suite name>/<data file>; any other request goes on unchanged.
 */
package com.shanbay.mock;

import android.content.Context;

import com.shanbay.mock.api.StandardMockApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

public class MockApiInterceptor implements Interceptor {
    private final Context mContext;
    private final List<MockApiSuite> mSuites = new CopyOnWriteArrayList<>();

    public MockApiInterceptor(Context context) {
        mContext = context;
    }

    public void addMockApiSuite(MockApiSuite suite) {
        mSuites.add(suite);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (MockApiSuite suite : mSuites) {
            for (StandardMockApi api : suite.mockApis) {
                if (api.matches(request.method(), request.url().toString())) {
                    byte[] data;
                    try (InputStream in = mContext.getAssets().open("mockdata/" + suite.name + "/" + api.getSuccessDataFile())) {
                        data = Okio.buffer(Okio.source(in)).readByteArray();
                    }
                    return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("application/json"), data)).build();
                }
            }
        }
        return chain.proceed(request);
    }
}
