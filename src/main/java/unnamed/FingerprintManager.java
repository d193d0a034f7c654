package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import com.solmero.android.devicefingerprint.entity.RetrieveEntity;
import com.solnono.android.net.response.ContentWrapper;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Device fingerprint: info() collects this device's identifiers, reports them with the app key
 * to the fingerprint service and keeps the device token it answers (preferences file
 * "fingerprint"), so later reports carry it; retrieve() asks the service for its record of that
 * token. Both work on the io scheduler. The steps of their chains are the static methods below,
 * each wrapped in one of the *Mapper classes.
 */
public class FingerprintManager {
    private static final String TAG = "Fingerprint";
    private static final String PREFS = "fingerprint";
    private static final String KEY_TOKEN = "token";

    private final Context context;
    private String appKey;

    public FingerprintManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The service's record of the token an earlier info() kept; completes without an item while
     * there is none.
     */
    public Observable<RetrieveEntity> retrieve() {
        return Observable.just(new DeviceInfo())
                .map(ManagerInfoLoadMapper.of(this))
                .flatMap(ManagerInfoGetMapper.of(this))
                .map(ManagerRawMapper.of(this))
                .onErrorResumeNext(this::fail)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reports this device and emits the answer, whose getTOKEN() is the device token.
     */
    public Observable<DeviceInfo> info() {
        DeviceInfo info = new DeviceInfo();
        return Observable.merge(
                Observable.just(Settings.Secure.ANDROID_ID).map(DeviceIdLookupMapper.getInstance()).map(DeviceInfoKeyMapper.of(info)),
                Observable.just(Build.SERIAL).map(DeviceIdStringMapper.getInstance()).map(DeviceInfoStringMapper.of(info)),
                Observable.just(Build.SUPPORTED_ABIS).map(DeviceIdArrayMapper.getInstance()).map(DeviceInfoValueMapper.of(info)),
                Observable.just(Build.TAGS != null && Build.TAGS.contains("test-keys")).map(DeviceIdBooleanMapper.getInstance()).map(DeviceInfoBooleanMapper.of(info)))
                .last()
                .map(ManagerDeviceInfoMapper.of(this))
                .map(ManagerInfoLoadMapper.of(this))
                .flatMap(ManagerInfoMapper.of(this))
                .map(ManagerObjectMapper.of(this))
                .map(ManagerInfoSetMapper.of(this))
                .onErrorResumeNext(this::fail)
                .subscribeOn(Schedulers.io());
    }

    private Observable fail(Object throwable) {
        return Observable.just(throwable).map(ThrowableMapper.getInstance()).flatMap(ManagerStringMapper.of(this));
    }

    private SharedPreferences prefs() {
        return PreferenceUtils.getSharedPreferences(context, PREFS);
    }

    private FingerprintApi api() {
        return NetworkClients.getRetrofit().create(FingerprintApi.class);
    }

    static Object withAndroidId(DeviceInfo info, String androidId) {
        info.setAndroidId(androidId);
        return info;
    }

    static Object withSerial(DeviceInfo info, String serial) {
        info.setSerial(serial);
        return info;
    }

    static Object withAbis(DeviceInfo info, String abis) {
        info.setAbis(abis);
        return info;
    }

    static Object withRooted(DeviceInfo info, Boolean rooted) {
        info.setRooted(rooted);
        return info;
    }

    /**
     * Adds what the app and the build say: app key, package, brand, model and Android version.
     */
    static Object collectInfo(FingerprintManager manager, DeviceInfo info) {
        info.setAppKey(manager.appKey);
        info.setPackageName(manager.context.getPackageName());
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        return info;
    }

    /**
     * Adds the kept device token, null before the first answer.
     */
    static Object loadInfoMap(FingerprintManager manager, DeviceInfo info) {
        info.setTOKEN(manager.prefs().getString(KEY_TOKEN, null));
        return info;
    }

    static Object loadInfo(FingerprintManager manager, DeviceInfo info) {
        return manager.api().report(info);
    }

    static Object getInfo(FingerprintManager manager, DeviceInfo info) {
        if (info.getTOKEN() == null) {
            return Observable.empty();
        }
        return manager.api().retrieve(info.getTOKEN());
    }

    /**
     * Keeps the token the service answered.
     */
    static Object setInfo(FingerprintManager manager, DeviceInfo info) {
        manager.prefs().edit().putString(KEY_TOKEN, info.getTOKEN()).apply();
        return info;
    }

    static Object convertObject(FingerprintManager manager, Object wrapper) {
        return content((ContentWrapper) wrapper);
    }

    static Object wrapRaw(FingerprintManager manager, Object wrapper) {
        return content((ContentWrapper) wrapper);
    }

    /**
     * Every failure reaches the subscriber as an IOException with that message.
     */
    static Object wrapString(FingerprintManager manager, String message) {
        AppLog.error(TAG, message);
        return Observable.error(new IOException(message));
    }

    static Object throwableMessage(Throwable throwable) {
        if (throwable instanceof HttpException) {
            return "HTTP " + ((HttpException) throwable).code();
        }
        return throwable.getMessage() != null ? throwable.getMessage() : throwable.getClass().getSimpleName();
    }

    /**
     * The answer's content; an answer the service marks unsuccessful fails with its message.
     */
    private static Object content(ContentWrapper wrapper) {
        if (!wrapper.isSuccessful()) {
            throw new IllegalStateException(wrapper.getStatus() + " " + wrapper.getMessage());
        }
        return wrapper.getContent();
    }
}
