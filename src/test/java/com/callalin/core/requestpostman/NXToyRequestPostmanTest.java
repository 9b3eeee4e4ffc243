/*
 * Tests NXToyRequestPostman against the test server using a plate request. A successful answer is
 * parsed into NXToyPlateInfoResult, and a server error keeps its code and text. With the server
 * stopped, the result still has the request's result class and carries a network error code. Every
 * delivery must happen on the main thread.
 */
package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.stubserver.StubServer;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.SdkTestBase;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.plate.request.NXToyGetPlateRequest;
import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;

public class NXToyRequestPostmanTest extends SdkTestBase {

    /**
     * Creates NPAccount for the activity first, then posts the request and uses settle to run the
     * looper until the answer arrives. It returns null if nothing was delivered. The assertion
     * inside the callback fails the test if delivery is not on the main thread.
     */
    private NXToyResult post(NXToyRequest request) throws InterruptedException {
        NPAccount.getInstance(activity);
        AtomicReference<NXToyResult> delivered = new AtomicReference<>();
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            delivered.set(result);
        });
        settle();
        return delivered.get();
    }

    @Test
    public void postsToTheServerAndDeliversTheParsedAnswerOnTheMainThread() throws Exception {
        // For group 0 the test server answers with a plate whose first item points to the FAQ url.
        NXToyPlateInfoResult result = (NXToyPlateInfoResult) post(new NXToyGetPlateRequest(0));

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.GetPlate.getValue(), result.requestTag);
        assertEquals("Customer service", result.result.title);
        assertEquals("https://help.example/faq", result.result.items.get(0).url);
    }

    @Test
    public void aServerErrorArrivesWithItsCodeAndText() throws Exception {
        // For group 42 the server answers with an error, and its code and text reach the result
        // unchanged.
        NXToyResult result = post(new NXToyGetPlateRequest(42));

        assertEquals(StubServer.NOT_FOUND, result.errorCode);
        assertEquals("No plate for group 42.", result.errorText);
    }

    @Test
    public void aFailedConnectionStillGivesTheRequestsResultClass() throws Exception {
        // Stopping the server before posting makes the connection fail.
        server.stop();
        NXToyResult result = post(new NXToyGetPlateRequest(0));

        assertTrue(result instanceof NXToyPlateInfoResult);
        assertEquals(NXToyErrorCode.NETWORK_ERROR.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.GetPlate.getValue(), result.requestTag);
    }
}
