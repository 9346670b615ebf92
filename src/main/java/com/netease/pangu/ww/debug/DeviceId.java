/*
 * Gives the app a stable device ID: a random UUID, stored as a serialized object in a file under
 * the external directory and read back on later runs. After the first successful call, getDeviceId
 * answers from a static field, and init must supply the context before then. The ID is the UUID's
 * 32 hex digits with the hyphens removed.
 */
package com.netease.pangu.ww.debug;

import android.content.Context;
import android.text.TextUtils;

import com.netease.pangu.ww.storage.StoragePaths.ExternalDirs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.UUID;

public class DeviceId {
    private static Context appContext;
    private static String deviceId;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getDeviceId() {
        if (deviceId == null) {
            deviceId = loadOrCreateId();
        }
        return deviceId;
    }

    private static String loadOrCreateId() {
        UUID uuid = readStoredId();
        // A missing or unreadable file leads to a new UUID; it is returned even when both save
        // attempts fail, so a later process could then get a different ID.
        if (uuid == null) {
            uuid = UUID.randomUUID();
            if (!saveId(uuid)) {
                saveId(uuid);
            }
        }
        // The 36-character UUID form loses its four hyphens and becomes 32 characters.
        return uuid.toString().replaceAll("-", "");
    }

    private static boolean saveId(UUID uuid) {
        boolean success = false;

        // saveId and readStoredId resolve the same file name, so they have to stay in step.
        final String path = ExternalDirs.getPath(appContext, "trump");
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(uuid);
            fos.flush();
            // Set only after writeObject and flush return without throwing; any error leaves it
            // false.
            success = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        return success;
    }

    private static UUID readStoredId() {
        UUID ret = null;
        final String path = ExternalDirs.getPath(appContext, "trump");
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Only the UUID class descriptor is resolved; any other class in the stream
                    // raises InvalidClassException, which the catch turns into null.
                    if (!UUID.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            };
            ret = (UUID) ois.readObject();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any failure, including a missing file, yields null, so the caller creates a new ID.
            ret = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        return ret;
    }

}
