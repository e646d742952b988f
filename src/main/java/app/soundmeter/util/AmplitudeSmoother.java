/*
 * Eases a displayed sound level toward each new target. Each call moves 60% of the gap, but never
 * less than 0.3, and all state is static and shared.
 */
package app.soundmeter.util;

public class AmplitudeSmoother {
    // 平滑后的音量
    public static float currentLevel = 40;

    // 内部保存的平滑值
    private static float smoothedLevel = 40;

    // 每次变化的最小步长
    private static float minStep = 0.5f;

    // 最近一次的变化量
    private static float lastDelta ;
    // 更新平滑后的音量
    public static  void updateSmoothedLevel(float newTarget) {
        // 在目标值和当前值之间插值
        if (newTarget>smoothedLevel){
            lastDelta =(newTarget-smoothedLevel)>minStep?(newTarget-smoothedLevel) :minStep;
        }else{
            lastDelta = (newTarget-smoothedLevel)<-minStep?(newTarget-smoothedLevel):-minStep;
        }
        // For example, with the level at 40 and a target of 50, the delta is 10 and the level
        // becomes 46.
        smoothedLevel += lastDelta * 0.6f;
        currentLevel = smoothedLevel;
    }
}
