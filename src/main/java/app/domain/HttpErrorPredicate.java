/*
 * Counts any status of 400 or higher, client and server errors alike, as a failure.
 */
package app.domain;

import app.operate.ItemTester;

import java.net.HttpURLConnection;

final class HttpErrorPredicate implements ItemTester<Integer> {

    @Override
    public boolean test(Integer code) {
        return code >= HttpURLConnection.HTTP_BAD_REQUEST;
    }
}
