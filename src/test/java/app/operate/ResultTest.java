/*
 * Robolectric tests of Result: which codes count as connect errors, the codes of SUCCESS and
 * FAILED and how copies carry them, and how the message is resolved from a string id. setUp
 * initialises SdkContext before any Result is built.
 */
package app.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.res.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code and message rules every callback reads. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    @Before
    public void setUp() {
        SdkContext.Options options = new SdkContext.Options(RuntimeEnvironment.getApplication());
        options.sdkName = "operate";
        SdkContext.init(options);
    }

    @Test
    public void onlyTransportFailuresAreConnectErrors() {
        // Only 183, 184 and 187 are connect errors; their neighbours 181, 182, 185, 186 and 188
        // are not, so the rule is a set of codes and not a range.
        for (int code : new int[]{183, 184, 187}) {
            assertTrue(code + "", new Result<Void>(code, ResourceIds.m4399_network_error_timeout, false).isConnectError());
        }
        for (int code : new int[]{0, 3, 181, 182, 185, 186, 188, 200}) {
            assertFalse(code + "", new Result<Void>(code, ResourceIds.m4399_network_error_timeout, false).isConnectError());
        }
    }

    @Test
    public void successAndFailureKeepTheirCodesThroughCopies() {
        // SUCCESS carries code 0 and FAILED code 3.
        assertTrue(Result.SUCCESS.isSuccess());
        assertEquals(0, Result.SUCCESS.getCode());
        assertFalse(Result.FAILED.isSuccess());
        assertEquals(3, Result.FAILED.getCode());

        // Building from SUCCESS with data keeps its code and success flag and attaches the data.
        Result<String> withData = new Result<>(Result.SUCCESS, "url");
        assertTrue(withData.isSuccess());
        assertEquals("url", withData.getData());
        // A copy into another type keeps code, flag and message but not the data.
        Result<Integer> copy = new Result<>(withData);
        assertEquals(0, copy.getCode());
        assertTrue(copy.isSuccess());
        assertEquals(withData.getMessage(), copy.getMessage());
        assertNull(copy.getData());
        // With data and a string id, only code 0 is a success.
        assertFalse(new Result<>(256, ResourceIds.m4399_network_error_timeout, "data").isSuccess());
    }

    @Test
    public void messageComesFromTheStringIdOrIsEmpty() {
        // A string id is resolved through the app's resources, so the message equals getString of
        // the same id.
        Result<Void> timeout = new Result<>(187, ResourceIds.m4399_network_error_timeout, false);
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds.m4399_network_error_timeout),
                timeout.getMessage());
        assertFalse(timeout.getMessage().isEmpty());
        // For this id the message is the empty string, not null and not an exception.
        assertEquals("", new Result<Void>(3, 0x7f0fffff, false).getMessage());
    }
}
