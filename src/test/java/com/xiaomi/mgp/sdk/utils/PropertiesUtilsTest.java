/*
 * Reads the properties asset through PropertiesUtils with Robolectric's application and checks the
 * value of its appid key.
 */
package com.xiaomi.mgp.sdk.utils;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertiesUtilsTest {
    @Test
    public void readsTheShippedConfigFromAssets() {
        Map<String, String> configs = PropertiesUtils.obtainAssetsConfigs(RuntimeEnvironment.getApplication(), "mi_osdk_configs.properties");
        // A key absent from the asset gives null from the map, so this equality also fails when
        // the key is missing.
        assertEquals("288230376", configs.get("appid"));
    }
}
