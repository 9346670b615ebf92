/*
 * Runs FileUploadManager uploads against a local StorageServer, started once for the class, whose
 * base URL is published in the system property nos.server.url. TestTokenProvider gives the manager
 * batches of five tokens for the "feedback" bucket, either issued by the server or random, and
 * counts clearTokens calls. The tests cover a blocking upload whose bytes land at the returned
 * URL, an upload whose tokens the server rejects, and an upload with no provider at all. setUp
 * hands AppContext the test application before each upload.
 */
package im.yixin.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.proxy.server.StorageServer;

import im.yixin.app.AppContext;
import im.yixin.upload.token.MimeTypes;
import im.yixin.upload.token.TokenProvider;
import im.yixin.upload.token.UploadToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Uploads through FileUploadManager reach the storage stand-in (the setting nos.server.url). */
@RunWith(RobolectricTestRunner.class)
public class FileUploadManagerTest {

    private static StorageServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl reports the address that was
        // actually bound.
        server = StorageServer.start(0);
        System.setProperty("nos.server.url", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes from uploading to a server that has
        // stopped.
        System.clearProperty("nos.server.url");
    }

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    /** Hands out tokens for the bucket "feedback"; issued by the server, or made up when forged. */
    static class TestTokenProvider extends TokenProvider {
        /**
         * When true, tokens are random strings that the server never issued.
         */
        boolean forged;
        /**
         * Counts clearTokens calls; the tests read it only after the upload has returned.
         */
        final AtomicInteger cleared = new AtomicInteger();

        /**
         * Nothing is saved and no initial tokens are loaded, so every token comes from
         * requestTokens.
         */
        @Override
        protected void saveTokens(List<UploadToken> uploadTokens) {
        }

        @Override
        protected void loadInitialTokens(TokenCallback callback) {
        }

        @Override
        protected void requestTokens(TokenCallback callback) {
            // Each batch holds five tokens with unique names, so every upload try draws a fresh
            // object name.
            List<UploadToken> tokens = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                UploadToken token = new UploadToken();
                token.setBucket("feedback");
                token.setName("log-" + UUID.randomUUID());
                // A server-issued token is tied to this bucket and object name.
                token.setToken(forged ? UUID.randomUUID().toString() : server.issueToken("feedback", token.getName()));
                tokens.add(token);
            }
            // Tokens are delivered during requestTokens itself, before it returns.
            callback.onTokensReceived(tokens);
        }

        @Override
        public void clearTokens() {
            cleared.incrementAndGet();
            // Calling super keeps the provider's own clearing of its token queue after the count.
            super.clearTokens();
        }

        @Override
        public String buildUploadUrl(UploadToken token) {
            // Upload URL is base/bucket/name, which is the shape the success test checks as the
            // prefix of the result.
            return server.getBaseUrl() + "/" + token.getBucket() + "/" + token.getName();
        }
    }

    private static File tempFile(byte[] data) throws Exception {
        File file = File.createTempFile("upload", ".txt");
        // deleteOnExit removes the temp files when the JVM exits.
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void uploadReachesStorageAndReturnsUrl() throws Exception {
        byte[] data = "log line 1\nlog line 2\n".getBytes("UTF-8");
        TestTokenProvider provider = new TestTokenProvider();
        FileUploadManager.getInstance().setTokenProvider(provider);

        UploadResult result = FileUploadManager.getInstance().uploadBlocking(
                new UploadRequest(tempFile(data).getAbsolutePath(), MimeTypes.textMimeType), null);

        assertTrue(result.getSuccess());
        // The URL doubles as the failure message, so a wrong prefix is printed.
        assertTrue(result.getUrl(), result.getUrl().startsWith(server.getBaseUrl() + "/feedback/log-"));
        // The object name is the last path segment: a URL ending in /feedback/log-<uuid> gives
        // log-<uuid>.
        String name = result.getUrl().substring(result.getUrl().lastIndexOf('/') + 1);
        // The server stored exactly the bytes of the file.
        assertArrayEquals(data, server.getObject("feedback", name));
        // No token was rejected, so the token queue was never cleared.
        assertEquals(0, provider.cleared.get());
    }

    @Test
    public void uploadWithRejectedTokenFails() throws Exception {
        TestTokenProvider provider = new TestTokenProvider();
        provider.forged = true;
        FileUploadManager.getInstance().setTokenProvider(provider);
        final AtomicInteger errors = new AtomicInteger();
        final List<String> urls = new ArrayList<>();

        UploadResult result = FileUploadManager.getInstance().uploadBlocking(
                new UploadRequest(tempFile("x".getBytes("UTF-8")).getAbsolutePath(), MimeTypes.textMimeType),
                new UploadListener() {
                    public void onUploadFailed() { }
                    public void onProgress(long current, long total) { }
                    public void onUploadSuccess(String url) { urls.add(url); }
                    public void onUploadError() { errors.incrementAndGet(); }
                    public void onUploadCancelled() { }
                });

        assertFalse(result.getSuccess());
        // A failed blocking upload reports an empty URL, not null.
        assertEquals("", result.getUrl());
        assertTrue(urls.isEmpty());
        // three tries, each answered 403, which empties the token queue
        assertEquals(3, errors.get());
        assertEquals(3, provider.cleared.get());
    }

    @Test
    public void uploadWithoutTokenProviderFailsAtOnce() throws Exception {
        // With no provider the manager has no way to get a token.
        FileUploadManager.getInstance().setTokenProvider(null);
        final AtomicInteger errors = new AtomicInteger();
        int id = FileUploadManager.getInstance().upload(
                new UploadRequest(tempFile("y".getBytes("UTF-8")).getAbsolutePath(), MimeTypes.textMimeType),
                new UploadListener() {
                    public void onUploadFailed() { }
                    public void onProgress(long current, long total) { }
                    public void onUploadSuccess(String url) { }
                    public void onUploadError() { errors.incrementAndGet(); }
                    public void onUploadCancelled() { }
                });
        // -1 means no upload was started, and the single error callback has already fired when
        // upload returns.
        assertEquals(-1, id);
        assertEquals(1, errors.get());
        // Nothing was stored under this name; getObject returns null for an object the server does
        // not have.
        assertNull(server.getObject("feedback", "none"));
    }
}
