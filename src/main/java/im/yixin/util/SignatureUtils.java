package im.yixin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads what is stamped on an APK: its signing certificates and its distribution channel.
 */
public final class SignatureUtils {
    /** An empty APK entry named META-INF/channel_&lt;name&gt; marks the channel. */
    private static final String CHANNEL_PREFIX = "META-INF/channel_";

    private SignatureUtils() {
    }

    /** The signatures of the installed app; empty when they can't be read. */
    public static Set<Signature> getSignatures(Context context) {
        Set<Signature> set = new HashSet<Signature>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature s : info.signatures) {
                    set.add(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return set;
    }

    /**
     * The certificates the APK file is signed with (JAR signing), read off the manifest entry;
     * empty when the file is unsigned or unreadable.
     */
    public static Set<Signature> readSignatures(File apk) {
        Set<Signature> set = new HashSet<Signature>();
        JarFile jar = null;
        try {
            jar = new JarFile(apk);
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            if (entry == null) {
                return set;
            }
            // Certificates are known only once the entry has been read to its end.
            byte[] buffer = new byte[8192];
            InputStream in = jar.getInputStream(entry);
            try {
                while (in.read(buffer) != -1) {
                    // read through
                }
            } finally {
                in.close();
            }
            Certificate[] certs = entry.getCertificates();
            if (certs != null) {
                for (Certificate c : certs) {
                    set.add(new Signature(c.getEncoded()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return set;
    }

    /** The channel stamped into the installed APK, or null when there is none. */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX) && name.length() > CHANNEL_PREFIX.length()) {
                    return name.substring(CHANNEL_PREFIX.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
