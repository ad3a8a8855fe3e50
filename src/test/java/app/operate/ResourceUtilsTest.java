/*
 * One Robolectric test: loads a nested parser by its binary name and checks that the instance from
 * ResourceUtils.newInstance accepts a success response.
 */
package app.operate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.json.callback.JsonResultHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {
    /** Response parsers are private nested classes; the request pipeline creates them by class. */
    @Test
    public void newInstanceReachesAPrivateNestedParser() throws Exception {
        // The $ separates the nested class from its outer class in the binary name that
        // Class.forName expects.
        Class<?> parserClass = Class.forName("app.recharge.WhiteListState$WhiteListResult");
        JsonResultHandler parser = (JsonResultHandler) ResourceUtils.newInstance(parserClass);
        assertNotNull(parser);
        JSONObject response = new JSONObject("{\"code\":200,\"result\":{\"is_white\":1}}");
        // HTTP code 200 together with a body code of 200 counts as success.
        assertTrue(parser.isSuccess(200, response));
    }
}
