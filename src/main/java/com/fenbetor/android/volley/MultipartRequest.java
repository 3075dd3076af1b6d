/*
 * Sends a POST whose multipart body is assembled from files, file paths, images to be compressed
 * and Gson-serialized text values, and parses the JSON reply with Gson. Parts are queued through
 * the add methods and turned into one HttpEntity the first time Volley asks for the body or its
 * content type. That entity is then reused, so parts and image sizes must be set before the
 * request is sent. Replies may update the shared in-memory Authorization value used by later
 * requests.
 */
package com.fenbetor.android.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenbetor.android.AppHelper;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.MimeUtil;
import com.fenbetor.android.volley.json.DateTypeAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 多文件上传封装
 * 文件及json对象提交
 */

public class MultipartRequest<T> extends Request<T> {
    private Gson gson;

    private Response.Listener<T> listener;
    private Response.ErrorListener errorListener;

    private Map<String, String> params;
    private String url;

    /**
     * Each list entry is a map expected to hold exactly one pair, from part name to value.
     * buildEntity reads only its first pair and fails on an empty map.
     */
    private List<HashMap<String, Object>> textParts = new ArrayList<>();

    private Class<T> responseClass = null;
    private Class<T> defaultResponseClass = (Class<T>) ResponseEntity.class;

    /**
     * Null until first built; afterwards it is the single source for both the body bytes and their
     * content type.
     */
    private HttpEntity entity;

    private Map<String, String> headers;
    /* to store mapping of file parameter name and the actual file */
    private List<HashMap<String, File>> fileParts = new ArrayList<>();
    private List<HashMap<String, String>> filePathParts = new ArrayList<>();
    //一般图片文件压缩路径
    private List<HashMap<String, String>> imagePaths = new ArrayList<>();
    //需要压缩的图片文件
    private List<HashMap<String, File>> imageFiles = new ArrayList<>();
    //设置图片压缩参数
    private float imageWidth = 480;
    /**
     * Width and height bounds and quality are passed to BitmapUtil for each image; quality has no
     * setter and stays 60.
     */
    private float imageHeight = 800;
    private int imageQuality = 60;

    /**
     * Always POST. The listener must implement both Volley listener interfaces or the casts throw
     * ClassCastException.
     */
    public MultipartRequest(
            String url,
            Object listener) {
        super(Request.Method.POST, AppHelper.buildUrl(url), (Response.ErrorListener) listener);

        this.listener = (Response.Listener<T>) listener;
        this.errorListener = (Response.ErrorListener) listener;

        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();

        this.url = AppHelper.buildUrl(url);
    }

    /**
     * 设置图片宽度
     */
    public void setImageWidth(float imgDestWidth) {
        this.imageWidth = imgDestWidth;
    }

    /**
     * 设置图片高度
     */
    public void setImageHeight(float imgDestHeight) {
        this.imageHeight = imgDestHeight;
    }

    /**
     * Adds parts in a fixed order: plain files, files by path, compressed images, compressed
     * images by path, then text. Files that do not exist are skipped without notice. Plain files
     * get a MIME type from their name, while compressed images are sent as raw bytes under the
     * original file name with ByteArrayBody's default content type.
     */
    @SuppressWarnings("deprecation")
    private HttpEntity buildEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();

        File file;
        FileBody fileBody;

        /* add file entities */
        for (HashMap<String, File> fileCollectionItem : fileParts) {
            // keySet and values of the same HashMap iterate in matching order, so index 0 of each
            // gives the same pair.
            file = (File) fileCollectionItem.values().toArray()[0];
            if (file.exists()) {
                String fileName = file.getName();
                fileBody = new FileBody(
                        file,
                        ContentType.create(
                                MimeUtil.getMimeType(
                                        fileName
                                )),
                        fileName);

                builder.addPart(
                        (String) fileCollectionItem.keySet().toArray()[0],
                        fileBody);
            }
        }
        //文件路径方式添加
        for (HashMap<String, String> fileCollectionItem : filePathParts) {
            // A part given by path is checked for existence only at build time, so the file may be
            // created after it was added.
            file = new File((String) fileCollectionItem.values().toArray()[0]);
            if (file.exists()) {
                String fileName = file.getName();
                fileBody = new FileBody(
                        file,
                        ContentType.create(
                                MimeUtil.getMimeType(
                                        fileName
                                )),
                        fileName);

                builder.addPart(
                        (String) fileCollectionItem.keySet().toArray()[0],
                        fileBody);
            }
        }

        //添加需要压缩的文件
        for (HashMap<String, File> fileCollectionItem : imageFiles) {

            file = (File) fileCollectionItem.values().toArray()[0];
            if (file.exists()) {
                //压缩原文件
                byte[] imgBytes = BitmapUtil.compressImageFile(
                        file.getPath(),
                        this.imageWidth,
                        this.imageHeight,
                        this.imageQuality
                );
                // A file that cannot be decoded as an image gives no bytes and is left out.
                if (imgBytes == null) {
                    continue;
                }

                // Compression runs when the entity is built, not when the image is added, so the
                // width and height in effect at that moment apply.
                ByteArrayBody imgBody = new ByteArrayBody(
                        imgBytes,
                        file.getName().toString()
                );

                builder.addPart(
                        (String) fileCollectionItem.keySet().toArray()[0],
                        imgBody
                );
            }
        }

        //添加需要压缩的文件
        for (HashMap<String, String> fileCollectionItem : imagePaths) {
            String imagePath = fileCollectionItem.values().toArray()[0].toString();
            file = new File(imagePath);
            if (file.exists()) {
                //压缩原文件
                byte[] imgBytes = BitmapUtil.compressImageFile(
                        imagePath,
                        this.imageWidth,
                        this.imageHeight,
                        this.imageQuality
                );
                // A file that cannot be decoded as an image gives no bytes and is left out.
                if (imgBytes == null) {
                    continue;
                }

                ByteArrayBody imgBody = new ByteArrayBody(
                        imgBytes,
                        file.getName().toString()
                );

                builder.addPart(
                        (String) fileCollectionItem.keySet().toArray()[0],
                        imgBody
                );
            }
        }

        /* build the actual text part */
        ContentType textContentType = ContentType.create("text/plain", "UTF-8");
        StringBody textBody;
        String jsonBody;

        for (HashMap<String, Object> textCollectionItem : textParts) {

            // Each text value goes through Gson, so a String comes out as a quoted JSON string:
            // the value abc is sent as "abc" with its quotes, and a map or object is sent as JSON.
            jsonBody = gson.toJson(textCollectionItem.values().toArray()[0]);

            textBody = new StringBody(
                    jsonBody,
                    textContentType);
            builder.addPart(
                    (String) textCollectionItem.keySet().toArray()[0],
                    textBody);
        }

        // UTF-8 here covers the part headers, such as file names.
        builder.setCharset(Charset.forName("UTF-8"));
        entity = builder.build();

        return entity;
    }


    /**
     * 添加需压缩的一般图片文件路径
     */
    public void addImagePaths(List<HashMap<String, String>> files) {
        // Paths are only stored here; existence is checked and compression done when the entity is
        // built.
        this.imagePaths.addAll(files);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            if (AppHelper.SessionConfig.isCustomHeaderEnabled()) {
                AppHelper.handleResponseHeaders(response.headers);
            }
            //更新Authorization
            if (response.headers.containsKey("Authorization")
                    && response.headers.get("Authorization") != null) {
                // Updates only the in-memory Authorization value, without writing it to
                // preferences.
                AppHelper.authorization = response.headers.get("Authorization");
            }

            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            if (this.responseClass == null) {
                T responseEntity = gson.fromJson(json, defaultResponseClass);
                // Cache lifetimes always follow the server's HTTP cache headers here.
                return Response.success(
                        responseEntity,
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(
                        gson.fromJson(json, responseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (errorListener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public String getUrl() {
        // The stored URL is the one built by AppHelper.buildUrl; nothing in this class appends
        // query parameters to it.
        return url != null ? url : super.getUrl();
    }

    @Override
    public String getOriginUrl() {
        return url;
    }

    /**
     * Expects headers to exist already, which getHeaders ensures before calling it.
     */
    public void addAuthHeader() throws AuthFailureError {
        if (AppHelper.authorization != null) {
            Map headerMap = new HashMap();
            headerMap.put("Authorization", AppHelper.authorization);
            headers.putAll(headerMap);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers == null) {
            headers = super.getHeaders();
        }
        // Replaces Volley's immutable empty default with a writable map that is kept and reused on
        // later calls.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        //setUserAgent
        headers.remove("User-Agent");
        headers.put("User-Agent", System.getProperty("http.agent"));

        // No Content-Type header is set here; Volley takes it from getBodyContentType, which
        // carries the multipart boundary.
        headers.put(AppHelper.SessionConfig.getExtraHeaderName(), AppHelper.SessionConfig.getExtraHeaderValue());

        //添加自定义通用头
        if (AppHelper.SessionConfig.isCustomHeaderEnabled()) {
            AppHelper.addCustomHeaders(headers);
        }
        //追加授权头
        if (AppHelper.SessionConfig.isAuthHeaderEnabled()) {
            addAuthHeader();
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    /**
     * Add a text part
     */
    public void addTextPart(String param, Object stringData) {
        // Each call adds a separate single-pair map, so the same name may appear in several parts.
        HashMap<String, Object> partItem = new HashMap<>();
        partItem.put(param, stringData);
        textParts.add(partItem);
    }

    @Override
    public String getBodyContentType() {
        // Building the entity lazily and caching it keeps the boundary in this header identical to
        // the one in getBody.
        if (entity == null) {
            buildEntity();
        }
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (entity == null) {
                buildEntity();
            }
            // Buffers the whole entity in memory before copying it to the array. On an
            // IOException, only what was written so far is returned, possibly nothing.
            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
            bufferedHttpEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Ignores the policy passed in and sets a 30000 ms timeout with no retries, so an upload
        // is attempted once.
        super.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        return this;
    }


}
