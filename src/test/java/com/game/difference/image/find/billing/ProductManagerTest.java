/*
 * Checks that owned product ids add their coins to a fresh install's 80-coin balance and that ids
 * without a readable coin count add nothing.
 */
package com.game.difference.image.find.billing;

import static org.junit.Assert.assertEquals;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.interactor.store.ProductManager;
import com.game.difference.image.find.prefs.AppSettingsImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void ownedProductsAddTheCoinsTheirIdsNameAndUnreadableIdsAreSkipped() {
        ProductManager.getInstance().grantPurchasedCoins(
                Arrays.asList("coins_buy_300", "coins_buy_many", "gems", "coins_buy_100"));

        // 80 + 300 + 100 = 480: "coins_buy_many" has no number after the prefix and "gems" lacks
        // the prefix, so both are skipped.
        assertEquals(80 + 300 + 100, ((AppSettingsImpl) AppSettingsImpl.getInstance()).getGameMoney());
    }
}
