package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.util.MemoryRecordStoreManager;

/** Test helper: MicroEmulator's bridge with record stores in memory, and calls of private members. */
final class Phone {
    static void install() {
        if (MIDletBridge.getMicroEmulator() != null) {
            return;
        }
        final RecordStoreManager stores = new MemoryRecordStoreManager();
        MicroEmulator emulator = (MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getRecordStoreManager")) {
                        return stores;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });
        stores.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
    }

    /** The table of the program's own /cfgD, with no saved settings. */
    static void freshConfig() throws Exception {
        install();
        for (String name : javax.microedition.rms.RecordStore.listRecordStores() == null ? new String[0]
                : javax.microedition.rms.RecordStore.listRecordStores()) {
            javax.microedition.rms.RecordStore.deleteRecordStore(name);
        }
        ObjectUtils.initCaches();
        load();
        ObjectUtils.trafficLock = new Object(); // as Bootstrap sets it, for the traffic counters
    }

    /** loadConfig as at a start: the saved settings over the defaults of /cfgD. */
    static void load() throws Exception {
        ObjectUtils.loadConfig();
        // In the emulator loadConfig reads /cfgD itself; a plain JVM does not serve it to
        // Object.class, so the same reader is handed the resource here.
        java.io.DataInputStream table = new java.io.DataInputStream(Phone.class.getResourceAsStream("/cfgD"));
        call(ObjectUtils.class, "readRecords", new DataReader(table), Boolean.TRUE);
    }

    static Object call(Class<?> owner, String name, Object... args) throws Exception {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(null, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
