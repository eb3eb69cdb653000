/*
 * Calls AccountApi requests through AppStarter.await against a StubServer and captures each
 * outcome with a BaseObserver that keeps the success value in answer and the ErrorResponse in
 * failure. observer() clears both fields before each request, so the asserts after an await see
 * only that request's result. Logging in stores the session in UserPrefs, which the later
 * user-info request depends on.
 */
package cn.velrara.velrara.net.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private StubServer server;
    /**
     * The last success value, cast by each test to the model type it expects.
     */
    private Object answer;
    private ErrorResponse failure;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
    }

    @After
    public void tearDown() {
        // The second test stops the server itself and sets the field to null, so tearDown must not
        // stop it again.
        if (server != null) {
            server.stop();
        }
    }

    private <T> BaseObserver<T> observer() {
        answer = null;
        failure = null;
        return new BaseObserver<T>() {
            @Override
            protected void onSuccess(T t) {
                answer = t;
            }

            @Override
            protected void onApiError(ErrorResponse e) {
                failure = e;
            }
        };
    }

    @Test
    public void passwordLoginKeepsTheSessionAndReadsTheUserBack() {
        AppStarter.await(AccountApi.loginByPassword("13900139000", "qwe123456"), observer());
        assertNull(failure);
        assertTrue(UserPrefs.isLoggedIn());

        AppStarter.await(AccountApi.getUserInfo(), observer());
        assertNull(failure);
        // The user read back is the one that logged in, which shows the stored session was sent.
        assertEquals("13900139000", ((cn.velrara.velrara.net.model.UserInfoModel) answer).phone);
    }

    @Test
    public void wrongPasswordReachesOnApiErrorWithItsCode() {
        AppStarter.await(AccountApi.loginByPassword("13900139000", "wrong1234"), observer());
        assertNull(answer);
        // The server refuses with error code 13 and an HTTP status of 400 or above, and no session
        // is kept.
        assertEquals(13, failure.error.code);
        assertTrue(failure.statusCode >= 400);
        assertFalse(UserPrefs.isLoggedIn());

        // Without a session the server refuses the user's data.
        AppStarter.await(AccountApi.getUserInfo(), observer());
        // Either refusal code is accepted for a request made without a session.
        assertTrue(failure.error.code == 1 || failure.error.code == 2);

        // With no server to answer, the screens get the fixed network message.
        server.stop();
        server = null;
        AppStarter.await(AccountApi.loginByPassword("13900139000", "qwe123456"), observer());
        // With no HTTP response there is no status, so statusCode is 0 and the message is the
        // fixed network text.
        assertEquals(0, failure.statusCode);
        assertEquals("网络异常，请稍后重试", failure.error.message);
    }
}
