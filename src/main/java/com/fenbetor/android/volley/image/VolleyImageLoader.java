/*
 * Loads bitmaps through a Volley queue backed by a shared cache, merges requests for the same
 * image, and delivers results in batches on the main thread. initialize must run first: it builds
 * the disk or memory cache, the queue and the instance that getInstance returns. getImage builds a
 * cache key from the size and the URL and answers at once from the cache when allowed. Otherwise
 * it attaches a container to a request already running for that key, or starts a new
 * ServerImageRequest. deliverBitmap and deliverError move the finished holder into a batch, and a
 * main-thread runnable sends that batch to the waiting listeners after 100 ms.
 */
package com.fenbetor.android.volley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenbetor.android.AppHelper;
import com.fenbetor.android.utils.KeyUtils;
import com.fenbetor.android.volley.cache.DiskImageCache;
import com.fenbetor.android.volley.cache.MemoryImageCache;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 在Volley的ImageLoader基础上进行修改
 */
public class VolleyImageLoader {
	
	
	/**
	 * Set only by initialize, so getInstance returns null before the first initialize call.
	 */
	private static VolleyImageLoader instance;
	/**
	 * 存储图片
	 */
	private static ImageCache defaultCache;
	/**
	 * 请求队列
	 */
	private static RequestQueue requestQueue;
	
	/**
	 * Default decode bounds that get passes to getImage.
	 */
	private static int defaultMaxWidth;
	private static int defaultMaxHeight;
	
	
	public static enum CacheType{
		DISK,MEMORY
	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param maxsize 缓存的最大缓存容量
	 * @param cformat 图片格式
	 * @param quality 图片质量
	 */
	public static void initialize(Context context,int maxsize,Bitmap.CompressFormat cformat,int quality,CacheType cacheType,int initmaxWidth,int initmaxHeight){
		defaultMaxWidth = initmaxWidth;
		defaultMaxHeight = initmaxHeight;
		// A null cacheType throws when the switch runs.
		switch (cacheType) {
		case DISK:
			defaultCache = new DiskImageCache(context,
					maxsize, cformat, quality);
			break;
		case MEMORY:
			defaultCache = new MemoryImageCache(maxsize);
			break;
		default:
			defaultCache = new MemoryImageCache(
					maxsize);
			break;
		}
		
		// Calling initialize again replaces the queue and the instance. Because requestQueue is
		// static, older instances then add their requests to the new queue.
		requestQueue = Volley.newRequestQueue(context);
		instance = new VolleyImageLoader(requestQueue, defaultCache);
		
	}
	
	 /**
     * 获取此类一个实例.
     * 
     * @return ImageLoader　类的单例实例
     */
	public static VolleyImageLoader getInstance(){
		return instance;
	}
	
	/**
	 * ImageCache类用来设置和获取图片
	 */
	public interface ImageCache {
		public Bitmap getBitmap(String url);

		public void putBitmap(String url, Bitmap bitmap);
	}
	
	/**
	 * 图片加载监听器
	 */
	public interface ImageListener extends Response.ErrorListener {
		/**
		 * @param response
		 * @param isImmediate
		 *            是否直接取自缓存
		 */
		public void onResponse(ImageContainer response, boolean isImmediate);
	}
	
	/**
	 * Images are decoded as RGB_565, and success and failure are routed back by cacheKey, so every
	 * container waiting on that key is answered together.
	 */
	protected Request<Bitmap> createRequest(String requestUrl,int maxWidth,int maxHeight,final String cacheKey,final boolean reqServer){
		return new ServerImageRequest(requestUrl,new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				
				deliverBitmap(cacheKey, response);
			}
		}, maxWidth, maxHeight, Bitmap.Config.RGB_565,
        new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				deliverError(cacheKey, error);
			}
		},reqServer);
	}
	
	public VolleyImageLoader(RequestQueue requestQueue,ImageCache imageCache) {
		// Assigning the static queue from the constructor changes the queue used by all instances.
		this.requestQueue = requestQueue;
		this.imageCache = imageCache;
	}
	
	public ImageContainer get(String requestUrl, ImageListener imageListener,Boolean userCache,Boolean reqServer) {
		// Unboxing reqServer here throws NullPointerException when it is null; userCache is
		// unboxed the same way in getImage.
		return getImage(requestUrl, imageListener, defaultMaxWidth, 
				defaultMaxHeight,
				userCache,reqServer.booleanValue());
    }
	
	public ImageContainer getImage(String requestUrl,
			final ImageListener imageListener, int maxWidth, int maxHeight,
			Boolean userCache,boolean reqServer) {
		
		// The maps and the batch runnable are not synchronised. They stay consistent because
		// callers must be on the main thread and Volley delivers responses there.
		checkMainThread();
		
		if (reqServer) {
			// The server URL is built before the key, so cache and in-flight lookups both use the
			// final URL.
			requestUrl = AppHelper.buildUrl(requestUrl);
		}

		// Example: URL u at 200 by 100 is keyed from the encoded string "W200H100u". The same URL
		// at another size is therefore a separate cache entry and a separate request.
		final String cacheKey = buildCacheKey(requestUrl, maxWidth, maxHeight);
		// 是否检查缓存
		if (userCache) {
			Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
			if (cachedBitmap != null) {
				// 取自缓存
				ImageContainer container = new ImageContainer(cachedBitmap,
						requestUrl, null, null);
				// On a cache hit the listener runs synchronously with isImmediate true. The
				// container has no key and no listener, so it gets no later delivery.
				imageListener.onResponse(container, true);
				return container;
			}
		}

		//监听器
		final ImageContainer ct = new ImageContainer(null,requestUrl,cacheKey,
				imageListener);
		RequestHolder request = inFlightRequests.get(cacheKey);
		if (request != null) {
			// A request already running for this key takes the extra container instead of making a
			// second network call.
			request.addContainer(ct);
		}else {
			//加入请求队列
			Request<Bitmap> newRequest = createRequest(
					requestUrl, maxWidth, maxHeight, cacheKey,reqServer);
			requestQueue.add(newRequest);
			//加入到异步请求集合
			inFlightRequests.put(cacheKey, new RequestHolder(newRequest,ct));
		}
		return ct;
	}
	
	protected void deliverBitmap(String cacheKey, Bitmap response) {
		// The bitmap is cached before the holder is removed, so a getImage call after this point
		// finds it in the cache.
		imageCache.putBitmap(cacheKey, response);
		RequestHolder request = inFlightRequests.remove(cacheKey);
		if (request != null) {
			request.bitmap = response;
			enqueueBatch(cacheKey, request);
		}
	}
	
	protected void deliverError(String cacheKey, VolleyError error) {
		// Errors are not cached, and removing the holder lets the next getImage for this key start
		// a new network request.
		RequestHolder request = inFlightRequests.remove(cacheKey);
		if (request != null) {
			request.setError(error);
			enqueueBatch(cacheKey, request);
		}
	}
	
	private void enqueueBatch(final String cacheKey, RequestHolder request) {
		batchedResponses.put(cacheKey, request);
		// Only one runnable is posted per window. Results that arrive within 100 ms of the first
		// one join the same map and are delivered together.
		if (batchRunnable == null) {
			batchRunnable = new Runnable() {

				@Override
				public void run() {

					for (RequestHolder request : batchedResponses.values()) {
						for (ImageContainer ct : request.containers) {
							if (ct.listener == null) {
								continue;
							}
							if (request.getError() == null) {
								// The shared bitmap is set on each container before its listener
								// runs, so getBitmap works inside onResponse.
								ct.bitmap = request.bitmap;
								ct.listener.onResponse(ct, false);
							} else {
								ct.listener.onErrorResponse(request.getError());
							}
						}
					}
					batchedResponses.clear();
					// Clearing the map and the runnable means the next result opens a new batch
					// window.
					batchRunnable = null;

				}
			};
			mainHandler.postDelayed(batchRunnable, batchDelayMs);
		}
	}
	
	private int batchDelayMs = 100;
	/**
	 * 异步请求集合
	 */
	private final HashMap<String, RequestHolder> inFlightRequests = new HashMap<String, VolleyImageLoader.RequestHolder>();
	/**
	 * 请求响应集合
	 */
	private final HashMap<String, RequestHolder> batchedResponses = new HashMap<String, RequestHolder>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Runnable batchRunnable;
	/**
	 * 图片缓存接口
	 */
	private final ImageCache imageCache;
	
	private void checkMainThread() {
		 if (Looper.myLooper() != Looper.getMainLooper()) {
	            throw new IllegalStateException("ImageLoader must be invoked from the main"
	                    + " thread.");
	     }
		
	}
	
	private static String buildCacheKey(String url, int maxWidth, int maxHeight) {
		StringBuilder sb = new StringBuilder(url.length() + 12);
		sb.append("W").append(maxWidth);
		sb.append("H").append(maxHeight);
		sb.append(url);
		return KeyUtils.encode(sb.toString());
	}
	
	/**
	 * 包含一个request和多个ImageContainer
	 */
	private class RequestHolder {
		/**
		 * 等待该请求结果的容器
		 */
		private final LinkedList<ImageContainer> containers = new LinkedList<ImageContainer>();
		private VolleyError error;
		private Bitmap bitmap;

		private final Request<?> request;

		public RequestHolder(Request<?> request, ImageContainer ct) {
			this.request = request;
			containers.add(ct);
		}

		public void setError(VolleyError error) {
			this.error = error;
		}

		public VolleyError getError() {
			return error;
		}

		public void addContainer(ImageContainer ct) {
			containers.add(ct);
		}

	}
	
	/**
	 * Handed to the caller at once. Its bitmap stays null until the batch fills it, unless it came
	 * from the cache.
	 */
	public class ImageContainer {
		/**
		 * 图片文件的bitmap形式
		 */
		private Bitmap bitmap;
		private final String requestUrl;
		private final String cacheKey;
		private final ImageListener listener;

		public ImageContainer(Bitmap bitmap, String requestUrl,
				String cacheKey, ImageListener listener) {
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.listener = listener;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

	}

}
