package top.garvera.pk;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import top.garvera.pk.db.DBService;

/**
 * Holds process-wide static handles set in onCreate; they stay null until then, so static callers
 * must run after application start.
 */
public class BaseApplication extends Application {
	private static BaseApplication baseApplication;
	private static Context context;

	/**
	 * 获取AppContext
	 * @return AppContext
	 */
	public static Context getAppContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		baseApplication = this;

		// 保存appcontext
		context = getApplicationContext();

		// The database service is opened after the context is stored, so it is ready before any
		// activity runs.
		DBService.initDBService(this);
	}

	/**
	 * 获取BaseApplication
	 * @return BaseApplication
	 */
	public static BaseApplication getInstance() {
		return baseApplication;
	}

	/**
	 * toast message by int value
	 *
	 * @param value int value
	 */
	public static void toast(int value) {
		toast(getAppContext().getString(value));
	}

	/**
	 * toast message by String message
	 *
	 * @param message message content
	 */
	public static void toast(String message) {
		// Uses the application context, so toasts can be shown without an activity.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
