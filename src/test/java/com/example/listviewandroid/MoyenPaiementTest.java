/*
 * Checks moyen_paiement under Robolectric. Each test builds the screen from an intent with
 * passInfo "100", a phone number and a product code, and call and SMS permissions are granted
 * before every test. A click on airtelmoney must start an ACTION_CALL to a tel: code assembled
 * from the amount, a product-dependent omega, a clock-based alpha and the number. A click on
 * moovmoney only shows a toast.
 */
package com.example.listviewandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoyenPaiementTest {

    @Before
    public void allowCallsAndSms() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECEIVE_SMS);
    }

    private static moyen_paiement open(String phone, String produit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), moyen_paiement.class)
                .putExtra("passInfo", "100").putExtra("phone", phone).putExtra("codeproduit", produit);
        return Robolectric.buildActivity(moyen_paiement.class, intent).setup().get();
    }

    /** alpha as moyen_paiement describes it: the clock's first three digits, the first and the third. */
    private static String alpha() {
        // Dividing by 10,000,000 gives a count that changes about every 2.8 hours. For a count of
        // 172345, sigma is "172" and alpha is "17212".
        String sigma = Long.toString(System.currentTimeMillis() / 10000000).substring(0, 3);
        return sigma + sigma.charAt(0) + sigma.charAt(2);
    }

    /** Clicks airtelmoney and checks the call placed, for an alpha read before or after the click. */
    private static void assertDials(String phone, String produit, String omega) {
        moyen_paiement screen = open(phone, produit);
        // alpha is read both before and after the click, so the check still passes if the count
        // ticks over in between.
        String before = alpha();
        screen.findViewById(R.id.airtelmoney).performClick();
        String after = alpha();

        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The amount 100 from passInfo sits in the fixed part. After omega come alpha and the
        // number, then "%23", the encoded "#".
        String prefix = "tel:*150*3*10*746*100*" + omega;
        String dialed = call.getData().toString();
        assertTrue(produit + " " + dialed, dialed.equals(prefix + before + phone + "%23")
                || dialed.equals(prefix + after + phone + "%23"));
    }

    @Test
    public void airtelMoneyDialsThePaymentCode() {
        assertDials("077123456", "forfait", "");
    }

    @Test
    public void omegaComesFromProductAndNumber() {
        // omega is empty for forfait. For credit it follows the number's second digit: 066… gives
        // "60" and 077… gives "70". EDAN gives "80" and VISAUBA gives "90".
        assertDials("066123456", "credit", "60");
        assertDials("077123456", "credit", "70");
        assertDials("077123456", "EDAN", "80");
        assertDials("077123456", "VISAUBA", "90");
    }

    @Test
    public void deniedCallPlacesNoCall() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        moyen_paiement screen = open("077123456", "forfait");
        // Drops whatever setup started, so the null at the end shows that the click itself placed
        // no call.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.airtelmoney).performClick();

        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void moovMoneyIsNotReadyYet() {
        moyen_paiement screen = open("077123456", "forfait");
        screen.findViewById(R.id.moovmoney).performClick();

        assertEquals("En cours de developpement", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
