/*
 * Builds request parameters for the payment endpoints. encodeParam puts a prefix before a Base64
 * form of a value. signParams sorts the parameters by key, joins them into a query string and
 * hashes that with the URL's last path segment, a timestamp in seconds and a secret. It returns
 * the sorted map with "time" and "sign" added.
 */
package cn.m4399.operate.provider;

import util.StringUtils;

import util.HashUtils;

import app.operate.JsonMap;

import android.text.TextUtils;
import android.util.Base64;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class RequestSigner {
    public static String payNotifyUrl = "https://pay.payments.example/sdk_pay_notify.php";
    /** Order submit and the pay captcha. */
    public static String API_URL = "https://pay.payments.example/sdk_pay_api.php";

    public static String encodeParam(String prefix, String value) {
        // Null or empty values yield an empty string, not the bare prefix.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return StringUtils.newBuilder(prefix).append(Base64.encodeToString(value.getBytes(), 0)).append("==").toString();
    }

    public static TreeMap<String, String> signParams(String urlPath, String secret, JsonMap params) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        TreeMap<String, String> sorted = new TreeMap<>(new StringKeyComparator());
        sorted.putAll(params);
        StringBuilder query = new StringBuilder();
        Iterator iterator = sorted.entrySet().iterator();
        while (iterator.hasNext()) {
            Object entry = iterator.next();
            query.append(((Map.Entry<String, String>) entry).getKey());
            query.append("=");
            query.append(((Map.Entry<String, String>) entry).getValue());
            if (!iterator.hasNext()) {
                continue;
            }
            query.append("&");
        }

        String sign = HashUtils.hash(urlPath.substring(urlPath.lastIndexOf("/")).toLowerCase() + "&" + time + "&"
                + secret + "&" + query).substring(10, 20);
        // time and sign are added after hashing, so neither is part of the signed query.
        sorted.put("time", time);
        sorted.put("sign", sign);
        return sorted;
    }
}
