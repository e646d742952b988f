/*
 * Starts another activity for a result under REQUEST_CODE and plays from_bottom_to_top while the
 * current screen uses anim_silent. openActivity sets hasSelectedId to false.
 * openActivityForSelection sets it to true and also passes the selected id and an int array under
 * jump_to_selected_item_position.
 */
package app.soundmeter.util;

import android.app.Activity;
import android.content.Intent;

import fenvaro.app.tools.soundmeter.noisedetector.R;

public class ActivityNavigator {

    /**
     * Static and not final, so any caller can change the code that both methods use. Results
     * return to onActivityResult carrying whatever value it holds at launch.
     */
    public static int REQUEST_CODE = 123;
    /**
     * 打开目标Activity
     * @param activity 当前Activity
     * @param targetActivity 目标Activity
     */
    public static void openActivity(Activity activity, Class<?> targetActivity) {
        // 创建Intent对象
        Intent intent = new Intent(activity, targetActivity);
        // 传递数据
        intent.putExtra("hasSelectedId", false);
        // 启动Activity并设置转场动画
        activity.startActivityForResult(intent, REQUEST_CODE);

        // overridePendingTransition applies to the transition just started, so it has to come
        // right after startActivityForResult.
        activity.overridePendingTransition( R.anim.from_bottom_to_top, R.anim.anim_silent); // 设置转场动画
    }

    /**
     * 打开目标Activity
     * @param activity 当前Activity
     * @param targetActivity 目标Activity
     */
    public static void openActivityForSelection(Activity activity, Class<?> targetActivity, int selectedId, int jumpPosition[]) {
        // 创建Intent对象
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtra("id", selectedId);
        intent.putExtra("jump_to_selected_item_position", jumpPosition);
        // 传递数据
        intent.putExtra("hasSelectedId", true);
        // 启动Activity并设置转场动画
        activity.startActivityForResult(intent, REQUEST_CODE);

        activity.overridePendingTransition( R.anim.from_bottom_to_top, R.anim.anim_silent); // 设置转场动画
    }

}
