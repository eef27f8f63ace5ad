package org.obdelio.phone.number;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the phone-number location library (names as the app calls them). a(number, position) looks
 * the number up on a background thread and answers on the main thread: a(result, position) with the
 * location ("" parts when unknown), b(result, position) when the data can't be read.
 * Data: res/raw/common ("number,name" of service numbers) and res/raw/phone ("prefix,province,city":
 * 7-digit mobile prefixes and landline area codes).
 */
public class b_2 {

    public interface a_2 {
        void a(org.obdelio.phone.number.a.a_2 result, int position);

        void b(org.obdelio.phone.number.a.a_2 result, int position);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static Map<String, String[]> common;
    private static Map<String, String[]> phone;

    private final Context context;
    private final a_2 callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public b_2(Context context, a_2 callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void a(String number, int position) {
        executor.execute(() -> {
            try {
                org.obdelio.phone.number.a.a_2 result = lookup(number);
                handler.post(() -> callback.a(result, position));
            } catch (IOException e) {
                handler.post(() -> callback.b(new org.obdelio.phone.number.a.a_2(number, "", ""), position));
            }
        });
    }

    private org.obdelio.phone.number.a.a_2 lookup(String number) throws IOException {
        if (common == null) {
            common = read(R.raw.common);
            phone = read(R.raw.phone);
        }
        String digits = number == null ? "" : number.replaceAll("[\\s-]", "").replaceFirst("^(\\+86|0086)", "");
        String[] found = null;
        if (number == null || number.isEmpty() || number.startsWith("-")) {
            found = new String[]{context.getString(R.string.private_number), ""};
        } else if (common.containsKey(digits)) {
            found = common.get(digits);
        } else if (digits.length() == 11 && digits.startsWith("1")) {
            found = phone.get(digits.substring(0, 7));
        } else if (digits.startsWith("0") && digits.length() > 4) {
            found = phone.containsKey(digits.substring(0, 3)) ? phone.get(digits.substring(0, 3)) : phone.get(digits.substring(0, 4));
        } else if (digits.length() <= 6) {
            found = new String[]{context.getString(R.string.family_number), ""};
        }
        return found == null ? new org.obdelio.phone.number.a.a_2(number, "", "")
                : new org.obdelio.phone.number.a.a_2(number, found[0], found[1]);
    }

    private Map<String, String[]> read(int rawId) throws IOException {
        Map<String, String[]> map = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawId), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                if (parts.length >= 2 && !line.startsWith("#")) {
                    map.put(parts[0], new String[]{parts[1], parts.length > 2 ? parts[2] : ""});
                }
            }
        }
        return map;
    }
}
