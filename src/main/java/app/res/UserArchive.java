package app.res;

import app.model.Triple;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.service.archive.ApiCloudArchive;

import java.util.List;

/**
 * The entrance for operate user archive: get archive, save archive, and
 * switching users.
 */
public final class UserArchive {
    /**
     * The archive service is shared by every instance; the instances differ only in userState.
     */
    private static final ApiCloudArchive archive = new ApiCloudArchive();
    private final Triple userState;
    private static UserArchive instance;

    /**
     * The listener of <code>UserArchive</code> when user changes.
     */
    public interface UserChangeListener
            extends ApiCloudArchive.OnSuccessNoDataListener, ApiCloudArchive.OnFailureListener {
        /** Called when user is changed. */
        void onUserSwitched(UserArchive oldArchive, UserArchive newArchive);
    }

    /**
     * The callback you need to implement for archive operation.
     */
    public interface NoDataCallback
            extends ApiCloudArchive.OnSuccessNoDataListener, ApiCloudArchive.OnFailureListener {
    }

    /**
     * The callback you need to implement for getting an archive item.
     */
    public interface ItemCallback
            extends ApiCloudArchive.OnSuccessHaveDataListener<ArchiveData>, ApiCloudArchive.OnFailureListener {
    }

    /**
     * The callback you need to implement for getting all archive items.
     */
    public interface ListCallback
            extends ApiCloudArchive.OnSuccessHaveDataListener<List<ArchiveData>>,
            ApiCloudArchive.OnFailureListener {
    }

    private UserArchive() {
        UserModel user = OperateSdk.getInstance().getUser();
        // The user's uid, state and level are taken once, so a user switch needs a new instance.
        userState = new Triple(user.uid, user.state, user.level);
    }

    static UserArchive createIfLoggedIn() {
        // Returns null when the SDK is not enabled, so listeners may get null as the new archive.
        return PaySdk.isEnabled() ? new UserArchive() : null;
    }

    /**
     * Get the current user archive.
     *
     * @return The current user archive.
     */
    public static UserArchive getInstance() {
        // Until a user switch has been observed, every call builds a new instance and none is
        // kept.
        return instance == null ? new UserArchive() : instance;
    }

    /**
     * Initiate the <code>UserArchive</code> and listen for user switching.
     *
     * @param key The key passed to the archive service.
     * @param listener <code>UserChangeListener</code> listener
     */
    public static void observe(String key, final UserChangeListener listener) {
        ApiCloudArchive.OnUserChangedListener userChanged = new ApiCloudArchive.OnUserChangedListener() {
            @Override
            public void onUserChanged() {
                // This is null before the first switch, so the listener's old archive can be null.
                UserArchive oldUser = instance;
                instance = UserArchive.createIfLoggedIn();
                if (null != listener) {
                    listener.onUserSwitched(oldUser, instance);
                }
            }
        };

        // The same listener is used as both the success handler and the failure handler of init.
        archive.init(key, listener, listener, userChanged);
    }

    /**
     * Whether the UserArchive has been initiated.
     *
     * @return Whether UserArchive was initiated.
     */
    public static boolean hasArchive() {
        return archive.isInited();
    }

    /**
     * Get an archive by specified score.
     *
     * @param score The archive score.
     * @param listener Result success or not callback.
     */
    public void query(int score, ItemCallback listener) {
        // Queries use the user captured when this instance was built, even after a switch.
        archive.getArchive(userState, score, listener, listener);
    }

    /**
     * Get all of the archive.
     *
     * @param listener Result list callback.
     */
    public void queryList(ListCallback listener) {
        archive.listArchives(userState, listener, listener);
    }

    /**
     * Save an archive.
     *
     * @param item The archive info to save.
     * @param listener Result success or not callback.
     */
    public void save(ArchiveData item, NoDataCallback listener) {
        archive.saveArchive(userState, item, listener, listener);
    }
}
