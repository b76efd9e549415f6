// Stand-in for Minecraft 1.20.1: the en_us translations of the loaded namespaces (assets/<namespace>/lang/en_us.json).
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private Language() {
    }

    public static void load(String namespace) {
        try {
            for (URL url : java.util.Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    TRANSLATIONS.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the " + namespace + " translations", e);
        }
    }

    public static String getOrDefault(String key) {
        // Static here; vanilla calls getOrDefault on Language.getInstance(). Both give back the
        // key itself when it has no translation.
        return TRANSLATIONS.getOrDefault(key, key);
    }
}
