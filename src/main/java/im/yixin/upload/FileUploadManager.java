/*
 * Runs file uploads through the ProxyUploader library, each authorized by one token taken from the
 * TokenProvider. Both entry points go through startUpload, which checks that the file exists,
 * takes a token, fills a ProxyInfo and wraps the caller's listener in an UploadListenerProxy. Once
 * ProxyUploader.upload returns a holder, startUpload records the request under a new id in
 * pendingCallbacks and activeUploads. The proxy relays progress and end callbacks to the listener,
 * and on success, error or cancel it removes those entries. setTokenProvider has to be called
 * before any upload, because with no provider every attempt ends in onUploadError; uploadBlocking
 * adds retries and waits on each attempt.
 */
package im.yixin.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.proxy.config.LbsResult;
import com.netease.proxy.config.ProxyCallback;
import com.netease.proxy.config.ProxyConfig;
import com.netease.proxy.config.ProxyHolder;
import com.netease.proxy.config.ProxyInfo;
import com.netease.proxy.config.ProxyUploader;
import com.netease.proxy.exception.ProxyException;
import com.netease.proxy.util.UploadContextStore;
import im.yixin.app.AppContext;
import im.yixin.log.LogUtils;
import im.yixin.upload.token.TokenProvider;
import im.yixin.upload.token.UploadToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that starts uploads through the ProxyUploader library and tracks them by request id and by
 * UploadRequest until a terminal callback arrives.
 */
public class FileUploadManager {

    /**
     * Volatile so that the double-checked read in getInstance never sees a half-built manager.
     */
    private static volatile FileUploadManager instance;
    /**
     * Ids count up from 0, so -1 is free as the failure value; after 2^31 ids, getAndIncrement
     * wraps into negative numbers.
     */
    private AtomicInteger requestIdCounter = new AtomicInteger(0);
    /**
     * Request id to its request and listener; entries are written only after a successful start
     * and removed by the proxy on a terminal callback.
     */
    private Map<Integer, Pair<UploadRequest, UploadListener>> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Keyed by UploadRequest equality, so a second upload with the same file path and remote name
     * replaces the first entry.
     */
    private Map<UploadRequest, Pair<UploadListenerProxy, ProxyHolder>> activeUploads = new ConcurrentHashMap<>();
    private Context context = AppContext.getContext();
    /**
     * While null, startUpload finds no token and fails every upload.
     */
    private TokenProvider tokenProvider;

    /**
     * The ProxyConfig is passed to ProxyUploader.init once, when the singleton is built, before any
     * upload can start.
     */
    private FileUploadManager() {
        ProxyConfig config = new ProxyConfig();
        config.setDebug(true);
        ProxyUploader.init(config);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads from both building one.
     */
    public static FileUploadManager getInstance() {
        if(instance == null) {
            synchronized (FileUploadManager.class) {
                if(instance == null) {
                    instance = new FileUploadManager();
                }
            }
        }
        return instance;
    }

    private int nextRequestId() {
        return requestIdCounter.getAndIncrement();
    }

    // 最多尝试 3 次，每次阻塞等待上传结束
    public UploadResult uploadBlocking(UploadRequest request, final UploadListener listener) throws FileNotFoundException {
        // Number of attempts left; each failed attempt lowers it by one.
        int rand = 3;
        UploadResult uploadResult;
        while (rand>0) {
            // A new latch and result per attempt, so callbacks from an earlier attempt cannot
            // release or change the current one.
            final CountDownLatch latch = new CountDownLatch(1);
            // Set to true by a terminal callback; when startUpload fails before returning, it
            // calls onUploadError at once, so this is already true at the check below.
            final AtomicBoolean didUpload = new AtomicBoolean(false);
            uploadResult = new UploadResult();
            final UploadResult current = uploadResult;
            startUpload(request, new UploadListener() {

                @Override
                public void onUploadFailed() {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                    // onUploadFailed does not count the latch down, so the wait continues until a
                    // success, error or cancel callback arrives.
                    didUpload.set(false);

                }

                @Override
                public void onProgress(long current, long total) {
                    if (listener != null) {
                        listener.onProgress(current, total);
                    }
                }

                @Override
                public void onUploadSuccess(String url) {
                    if (listener != null) {
                        listener.onUploadSuccess(url);
                    }
                    current.setSuccess(true);
                    current.setUrl(url);
                    didUpload.set(true);
                    latch.countDown();
                }

                @Override
                public void onUploadError() {
                    if (listener != null) {
                        listener.onUploadError();
                    }
                    current.setSuccess(false);
                    didUpload.set(true);
                    latch.countDown();
                }

                @Override
                public void onUploadCancelled() {
                    if (listener != null) {
                        listener.onUploadCancelled();
                    }
                    current.setSuccess(false);
                    didUpload.set(true);
                    latch.countDown();
                }
            });
            // False means the upload was handed to ProxyUploader and its result comes later on the
            // callback thread.
            if(!didUpload.get()) {
                try {
                    // Waits with no timeout, so the calling thread must not be the one that
                    // delivers the ProxyUploader callbacks.
                    latch.await();
                } catch (InterruptedException e) {
                    // After an interrupt the code still reads current, which is unset unless a
                    // callback has already run, so that attempt counts as failed.
                    LogUtils.exception("FileUploadManager",e);
                }
                if(current.getSuccess()) {
                    return current;
                }
            } else {
                // A synchronous result always has success false here, so this branch always falls
                // through to the next attempt.
                if(uploadResult.getSuccess()) {
                    return uploadResult;
                }
            }
            rand--;

        }
        // Example: with no token available, each of the 3 attempts gets onUploadError at once and
        // rand goes 3, 2, 1, 0, so a new failed result is returned.
        uploadResult = new UploadResult();
        uploadResult.setSuccess(false);
        return uploadResult;
    }

    /**
     * Returns the new request id, or -1 after calling listener.onUploadError; a missing file is
     * thrown instead and the listener gets no call.
     */
    private int startUpload(UploadRequest request, final UploadListener listener) throws FileNotFoundException {
        // A null request or an empty path counts as invalid; a path to a file that does not exist
        // throws FileNotFoundException.
        if (!isFileValid(request)) {
            listener.onUploadError();
            return -1;
        }

        UploadToken uploadToken = null;
        if(tokenProvider!=null) {
            // takeToken may also start a token refill, and it returns null when the queue is
            // empty.
            uploadToken = tokenProvider.takeToken();
        }
        if (uploadToken == null) {
            LogUtils.info("FileUploadManager", "no token");
            listener.onUploadError();
            return -1;
        }

        ProxyInfo proxyInfo = new ProxyInfo();
        proxyInfo.setBucketName(uploadToken.getBucket());
        proxyInfo.setObjectName(uploadToken.getName());
        proxyInfo.setUploadToken(uploadToken.getToken());
        proxyInfo.setContentType(request.getRemoteName());
        // The URL is built from the token before the upload starts, and the proxy passes it to
        // onUploadSuccess.
        UploadListenerProxy uploadProxy = new UploadListenerProxy(context,buildUploadUrl(uploadToken), request, listener);
        String taskKey = null;
            String uri = request.getFilePath();
            File uploadFile = new File(uri);
            // taskKey comes from the file path through UploadContextStore.get; the proxy callbacks
            // pass a scope and etag back into UploadContextStore.put with the same context.
            taskKey = UploadContextStore.get(context, uri);
            ProxyHolder proxyHolder = null;
            try {
                // Holds the caller's InvalidParameterException separately because only that case
                // returns at once; a ProxyException is logged and leaves proxyHolder null.
                proxyHolder = ProxyUploader.upload(context, uploadFile, uri, taskKey, proxyInfo, uploadProxy);
            } catch (InvalidParameterException e) {
                LogUtils.exception("FileUploadManager",e);
                listener.onUploadError();
                return -1;
            } catch (ProxyException e) {
                LogUtils.exception("FileUploadManager",e);
            }
            if( proxyHolder == null ) {
                listener.onUploadError();
                return -1;
            }

        // An id is used only after the upload has started, so failed starts take no id.
        int requestId = this.nextRequestId();
        // Registration happens after ProxyUploader.upload returns, so a callback that arrives before this point
        // finds no ids to remove and the entries put here stay behind.
        pendingCallbacks.put(requestId, new Pair<UploadRequest, UploadListener>(request,listener));
        // Keeps the proxy and its holder while the upload runs; the proxy removes this entry by
        // the same request.
        activeUploads.put(request,new Pair(uploadProxy,proxyHolder));
        uploadProxy.addRequestId(requestId);
        return requestId;
    }

    /**
     * Non-blocking entry: a FileNotFoundException is logged and turned into -1, and the listener
     * is not called in that case.
     */
    public int upload(UploadRequest request, final UploadListener listener) {
        int requestId;
        try {
            requestId = startUpload(request, listener);
        } catch (FileNotFoundException e) {
            LogUtils.exception("FileUploadManager",e);
            requestId = -1;
        }
        return requestId;
    }

    /**
     * Returns false for a null request or an empty path, true for an existing file, and throws
     * when the path names no file.
     */
    private boolean isFileValid(UploadRequest request) throws FileNotFoundException {
        boolean isFileValid = false;
        if (request != null && !TextUtils.isEmpty(request.getFilePath())) {
            File file = new File(request.getFilePath());
            if (!file.exists()) {
                throw new FileNotFoundException("uploadInfo.getFilePath()");
            }
            isFileValid = true;
        }
        return isFileValid;
    }

    /**
     * Receives the ProxyUploader callbacks for one upload and fans them out to its listeners; success,
     * error and cancel drop the manager's bookkeeping, but the etag callback does not.
     */
    private class UploadListenerProxy implements ProxyCallback {

        /**
         * Soft references let a listener that nothing else holds be collected under memory
         * pressure; such an entry is skipped.
         */
        private List<SoftReference<UploadListener>> callbacks = new Vector<>(1);
        /**
         * Ids that removeRequests clears from pendingCallbacks when the upload ends.
         */
        private List<Integer> requestIds = new Vector<>(1);
        private String url;
        private UploadRequest request;
        private Context context;

        public UploadListenerProxy(Context context, String url, UploadRequest request, UploadListener callback) {
            this.context = context;
            this.url = url;
            this.request = request;
            addCallback(callback);
        }

        public void addCallback(UploadListener callback) {
            callbacks.add(new SoftReference<UploadListener>(callback));
        }

        public void addRequestId(int requestId) {
            requestIds.add(requestId);
        }

        @Override
        public void onSuccess(Object resultScope, String url, String ip) {
            // The proxy's address is only reported; the upload's end comes through onComplete.
        }

        @Override
        public void onUploadContextCreate(Object resultScope, String path, String etag) {
            // Stores the etag under the scope's string form; each listener then receives
            // onUploadFailed, which for uploadBlocking does not end the wait.
            UploadContextStore.put(context, resultScope.toString(), etag);
            for (int i = 0; i < callbacks.size(); i++) {
                UploadListener listener = callbacks.get(i).get();
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }
        }

        @Override
        public void onProgress(Object resultScope, long progress, long total) {
            for (int i = 0; i < callbacks.size(); i++) {
                UploadListener listener = callbacks.get(i).get();
                if (listener != null) {
                    listener.onProgress(progress, total);
                }
            }
        }

        @Override
        public void onComplete(LbsResult result) {
            // Only String data is written back to the store; any other type is skipped.
            if(result.getData() instanceof String) {
                // Stores an empty string for the scope after success; the etag callback above
                // stores the etag through the same UploadContextStore.put call.
                UploadContextStore.put(context, (String)result.getData(), "");
            }
            for (int i = 0; i < callbacks.size(); i++) {
                UploadListener listener = callbacks.get(i).get();
                if (listener != null) {
                    listener.onUploadSuccess(url);
                }
            }
            notifyFinished();
        }

        @Override
        public void onError(LbsResult result) {
            // A 403 empties the token queue, so the next takeToken finds 0 tokens (below 5) and
            // starts a fresh fetch.
            if(result.getCode() == 403 ) {
                clearTokenCache();
            }
            for (int i = 0; i < callbacks.size(); i++) {
                UploadListener listener = callbacks.get(i).get();
                if (listener != null) {
                    listener.onUploadError();
                }
            }
            notifyFinished();
        }

        @Override
        public void onCancel(LbsResult result) {
            for (int i = 0; i < callbacks.size(); i++) {
                UploadListener listener = callbacks.get(i).get();
                if (listener != null) {
                    listener.onUploadCancelled();
                }
            }
            notifyFinished();
        }

        private void notifyFinished() {
            removeRequests();
        }

        /**
         * Removes every id of this upload and the request's entry in activeUploads.
         */
        private void removeRequests() {
            for(int requestId : requestIds) {
                pendingCallbacks.remove(requestId);
            }
            activeUploads.remove(request);
        }
    }

    public void setTokenProvider(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    /**
     * Lets callers fill the token queue ahead of time; it does nothing without a provider.
     */
    public void prefetchTokens() {
        if(tokenProvider!=null) {
            tokenProvider.refillIfNeeded();
        }
    }

    private void clearTokenCache() {
        if(tokenProvider!=null) {
            tokenProvider.clearTokens();
        }
    }

    /**
     * Called only after takeToken returned a token, so tokenProvider is not null here.
     */
    private String buildUploadUrl(UploadToken token) {
        return tokenProvider.buildUploadUrl(token);
    }

}
