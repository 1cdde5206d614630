/*
 * Drives the achat_forfait screen under Robolectric. Network state is faked through the
 * ConnectivityManager shadow, contacts come from the Contacts provider defined here, and clicks
 * and activity results are played through the activity shadow. clickOffer and pickContact chain
 * the usual path: offline list, click on a row, then the contact picker's result. Each test then
 * checks only the end of that path: the list content, the web screen when online, the pick intent,
 * the payment intent's extras, or the toast for a refused number.
 */
package com.example.listviewandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AchatForfaitTest {

    /**
     * Both Wi-Fi and mobile are available but DISCONNECTED, so achat_forfait shows its list.
     * Without this call the shadow's default network counts as connected, and the screen opens
     * webview instead, as onlineOpensTheWebScreen relies on.
     */
    private static void offline() {
        ConnectivityManager connMgr = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connMgr).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The phone's contacts: contact 7 with the numbers in {@link #numbers}, and no e-mail. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads whatever pickContact
         * last stored here, and that must happen before the result is delivered.
         */
        static String[] numbers = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A query without a projection gets one row for contact 7. Any query with a projection
            // gets a cursor with exactly those columns.
            if (projection == null) {
                MatrixCursor contact = new MatrixCursor(new String[]{"_id", "display_name"});
                contact.addRow(new Object[]{"7", "Paul"});
                return contact;
            }
            MatrixCursor rows = new MatrixCursor(projection);
            // Only a Phone query whose first selection argument is "7" gets rows, one per entry in
            // numbers, with the number in the second column. Any other query gets an empty cursor.
            if (uri.equals(Phone.CONTENT_URI) && args[0].equals("7")) {
                for (String number : numbers) {
                    // Three values per row, so this assumes a three-column projection;
                    // MatrixCursor.addRow throws when the count differs.
                    rows.addRow(new Object[]{"Paul", number, null});
                }
            }
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Offline, contacts allowed, the row at position clicked. */
    private static achat_forfait clickOffer(int position) {
        // Network, permission and provider are all set before the activity is built, because
        // setup() runs onCreate, which these tests show reads the network state and asks for the
        // contacts permission.
        offline();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registered under the real contacts authority, so the screen's queries on
        // ContactsContract URIs reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        achat_forfait screen = Robolectric.buildActivity(achat_forfait.class).setup().get();
        shadowOf(screen.listView).performItemClick(position);
        return screen;
    }

    private static Intent pickContact(achat_forfait screen, String... numbers) {
        Contacts.numbers = numbers;
        // getNextStartedActivity also removes the pick intent from the queue, so the last call
        // returns only what the result itself started: the payment screen, a permission request,
        // or null when the number is refused.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void offlineShowsThirteenOffersAndAsksForContacts() {
        offline();
        achat_forfait screen = Robolectric.buildActivity(achat_forfait.class).setup().get();

        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Each of the 13 rows must have an image, and its second text must begin with "Achetez
        // forfait Airtel " followed by the first word of its label.
        assertEquals(13, screen.listView.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            View row = screen.listView.getAdapter().getView(i, null, screen.listView);
            String label = ((TextView) row.findViewById(R.id.textview_listview1)).getText().toString();
            assertNotNull(((ImageView) row.findViewById(R.id.row_listview_image)).getDrawable());
            assertTrue(((TextView) row.findViewById(R.id.textview_listview2)).getText().toString()
                    .startsWith("Achetez forfait Airtel " + label.split(" ")[0]));
        }
    }

    @Test
    public void withoutMobileRadioTheOffersShow() {
        offline();
        ConnectivityManager connMgr = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info stands for a device without a mobile radio; the screen must still
        // fall back to the list.
        shadowOf(connMgr).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        achat_forfait screen = Robolectric.buildActivity(achat_forfait.class).setup().get();

        assertEquals(13, screen.listView.getAdapter().getCount());
    }

    @Test
    public void onlineOpensTheWebScreen() {
        // offline() is not called here, so the shadow's default connectivity stands and counts as
        // connected.
        achat_forfait screen = Robolectric.buildActivity(achat_forfait.class).setup().get();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(webview.class.getName(), opened.getComponent().getClassName());
        // The web screen is built from the very intent achat_forfait started, and the shadow
        // WebView records the last URL it loaded.
        webview page = Robolectric.buildActivity(webview.class, opened).setup().get();
        assertEquals(page.getString(R.string.url_operateur),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void clickOnAnOfferOpensTheContactPicker() {
        IntentForResult pick = shadowOf(clickOffer(7)).getNextStartedActivityForResult();

        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertEquals(achat_forfait.PICK_CONTACT, pick.requestCode);
    }

    @Test
    public void pickedContactOpensThePaymentScreen() {
        // Offer 7 carries passInfo "2500" and product code "forfait", and "077 12 34 56" reaches
        // the payment screen as "077123456".
        Intent payment = pickContact(clickOffer(7), "077 12 34 56");

        assertEquals(moyen_paiement.class.getName(), payment.getComponent().getClassName());
        assertEquals("2500", payment.getStringExtra("passInfo"));
        assertEquals("077123456", payment.getStringExtra("phone"));
        assertEquals("forfait", payment.getStringExtra("codeproduit"));
    }

    @Test
    public void deniedContactsStartNoPayment() {
        achat_forfait screen = clickOffer(7);
        // The permission is withdrawn after the click but before the result arrives, so the screen
        // has to check it again when the result comes in and ask for it rather than read the
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);

        Intent asked = pickContact(screen, "077123456");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void numbersTakeTheNineCharacterForm() {
        // Each pair holds the raw number and its expected nine-character form, or null when the
        // number must be refused. The +241, 00241 and 241 prefixes give way to a leading 0, and an
        // eight-character 07 or 04 number gains a 7 after that 0: "07123456" becomes "077123456".
        // +24106 numbers, trailing extra characters and short numbers are refused.
        String[][] table = {
                {"+24107123456", "077123456"}, {"0024107123456", "077123456"}, {"07123456", "077123456"},
                {"24107123456", "077123456"},
                {"+24104123456", "074123456"}, {"0024104123456", "074123456"}, {"04123456", "074123456"},
                {"074123456", "074123456"}, {"24104123456", "074123456"},
                {"+24106123456", null}, {"077123456 0", null}, {"123", null},
        };
        for (String[] row : table) {
            // Clears toasts from earlier rows, so the toast that is read belongs to this row.
            ShadowToast.reset();
            Intent payment = pickContact(clickOffer(0), row[0]);
            if (row[1] != null) {
                assertEquals(row[0], row[1], payment.getStringExtra("phone"));
            } else {
                // A refused number starts no payment screen and shows this toast instead.
                assertNull(row[0], payment);
                assertEquals("Le contact doit avoir un numero Airtel:", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void cancelledPickStartsNothing() {
        achat_forfait screen = clickOffer(0);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // A cancelled pick carries no data; the screen must start nothing after it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
