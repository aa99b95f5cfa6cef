/*
 * Creates a kit by reflection from its class, returning null when no suitable constructor exists
 * or construction fails; errors are logged, not thrown.
 */
package com.alberio.muf.auth;

import android.content.Context;

import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFKitConfig;
import com.alberio.muf.Utils;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Constructor;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
final class KitFactory {
    // 通过反射创建Kit，Kit需提供形如 yourKit(Context ctx, MUFKitConfig sdkConfig) 的构造函数
    static MUFKit createKit(Context ctx, Class<? extends MUFKit> kitType, MUFKitConfig sdkConfig) {
        MUFKit kit = null;
        try {
            for (Constructor<?> ctor : kitType.getDeclaredConstructors()) {
                Class<?>[] clsParams = ctor.getParameterTypes();
                // Takes the first declared constructor with exactly two parameters, the first
                // exactly Context and the second able to hold a MUFKitConfig; with a null config
                // any second type matches. setAccessible lets private constructors be used.
                if (clsParams.length == 2 && clsParams[0].equals(Context.class) &&
                        (sdkConfig == null || MUFKitConfig.class.isAssignableFrom(clsParams[1]))) {
                    ctor.setAccessible(true);
                    kit = (MUFKit) ctor.newInstance(ctx, sdkConfig);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogFacade.logError("createKit error:" + kitType.getName() + e.getMessage());
            Utils.logException(e);
        }
        return kit;
    }
}
