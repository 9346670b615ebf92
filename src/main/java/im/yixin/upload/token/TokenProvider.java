/*
 * Keeps a queue of upload tokens, hands them out one at a time, and asks the subclass for more
 * when fewer than five remain. The subclass supplies persistence (saveTokens and
 * loadInitialTokens), the fetch (requestTokens) and URL building. Each change to the queue made
 * through takeToken, a fetch or clearTokens is followed by saveTokens with the whole list. At most
 * one requestTokens call runs at a time: the fetching flag is set before the call and cleared by
 * either callback.
 */
package im.yixin.upload.token;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供 Token 分发，缓存(由调用者提供 saveTokens 和 loadInitialTokens)，缓存刷新，(由调用者提供 requestTokens 获取多个token)。
 */
public abstract class TokenProvider {

    private AtomicBoolean fetching = new AtomicBoolean(false);

    private List<UploadToken> tokens = new Vector<>();

    private TokenCallback fetchCallback = new TokenCallback() {
        @Override
        public void onTokensReceived(List<UploadToken> uploadTokens) {
            fetching.set(false);
            addTokens(uploadTokens);
        }

        @Override
        public void onTokenFetchFailed() {
            fetching.set(false);
        }
    };

    public interface TokenCallback {
        void onTokensReceived(List<UploadToken> uploadTokens);
        void onTokenFetchFailed();
    }

    /**
     * 队列中剩余的 token 少于 5 个时需要获取新的 token。
     */
    protected boolean shouldFetch(int tokensLeftInQueue) {
        return tokensLeftInQueue < 5;
    }

    public UploadToken takeToken() {
        // The refill starts before the size check, so a subclass that calls back synchronously has
        // its tokens in place in time; with an asynchronous fetch and an empty queue, this call
        // returns null.
        refillIfNeeded();
        if (tokens.size() == 0) {
            return null;
        }

        return pollToken();
    }

    /**
     * token 不足时请求获取 token 并添加到队列尾部
     */
    public void refillIfNeeded() {
        if (shouldFetch(tokens.size())) {
            startFetch();
        }
    }



    private void startFetch() {
        // compareAndSet lets only one caller start a fetch; requestTokens must end with one of the
        // two callbacks, or no later fetch can start.
        if (fetching.compareAndSet(false, true)) {
            requestTokens(fetchCallback);
        }
    }

    private void addTokens(List<UploadToken> uploadTokens) {
        tokens.addAll(uploadTokens);
        saveTokens(tokens);
    }

    private UploadToken pollToken() {
        // Takes the oldest token, while addTokens appends at the tail, so tokens are used in the
        // order they arrived.
        UploadToken token = tokens.remove(0);
        saveTokens(tokens);
        return token;
    }

    public void clearTokens() {
        tokens.clear();
        saveTokens(tokens);
    }
    public TokenProvider() {
        // Runs the abstract loadInitialTokens from the base constructor, before any subclass field
        // is assigned; tokens loaded here are not passed back to saveTokens.
        loadInitialTokens(new TokenCallback() {
            @Override
            public void onTokensReceived(List<UploadToken> uploadTokens) {
                tokens.addAll(uploadTokens);
            }

            @Override
            public void onTokenFetchFailed() {

            }
        });
    }

    // 以下方法需要由业务层自行实现
    protected abstract void saveTokens(List<UploadToken> uploadTokens);

    protected abstract void loadInitialTokens(TokenCallback callback);

    protected abstract void requestTokens(TokenCallback callback);

    public abstract String buildUploadUrl(UploadToken uploadToken);
}
