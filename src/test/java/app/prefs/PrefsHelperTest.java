package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.base.BaseService;
import app.user.storage.UserDao;
import app.user.storage.UserInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What one class stores is what the next reads back: settings through PrefsHelper, the signed-in user through UserDao. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingStoredByOneClassIsReadByTheNext() {
        // AppConfigLoader keeps the identity id of the config through BaseService.prefs; every
        // service reads it back for its IdentityID header, "0" while none is stored.
        BaseService service = new BaseService() {};
        assertEquals("0", service.getIdentityId(app));
        BaseService.prefs.putString(app, "IdentityIDs", "17");
        assertEquals("17", service.getIdentityId(app));
        // A screen's own PrefsHelper shares the one store.
        new PrefsHelper().putString(app, "keyUserInfoMobile", "09120000000");
        assertEquals("09120000000", BaseService.prefs.getString(app, "keyUserInfoMobile"));
    }

    @Test
    public void signedInUserIsTheOneTheParcelTabReads() {
        // The sign-in reply's user (E23), saved as PacketUserSmsVerificationLoginActivity saves it.
        app.ticket.user.UserInfo reply = new Gson().fromJson("{\"RoleList\":\"user\",\"FullName\":\"Sara Ahmadi\","
                + "\"IDUser\":\"1042\",\"NationalCode\":\"0012345678\",\"Mobile\":\"09121112233\",\"IsOffice\":false}",
                app.ticket.user.UserInfo.class);
        new UserDao(app).saveUser(reply.getUserId(), reply.getFullName(), reply.getNationalCode(),
                reply.getMobile(), reply.isOffice(), reply.getRoleList());
        // PacketTabFragment: logged in when the stored user's id is not empty.
        UserInfo user = new UserDao(app).getUser();
        assertTrue(user.getId().length() > 0);
        assertEquals("1042", user.getId());
        assertEquals("Sara Ahmadi", user.getFullName());
        assertEquals("0012345678", user.getNationalCode());
        assertEquals("09121112233", user.getMobile());
    }
}
