/*
 * Lets the user buy a data bundle for one of their contacts. With neither Wi-Fi nor mobile data
 * connected it lists the offers; with either connected it opens the webview screen. A row click
 * stores the amount in montant and opens the system contact picker. onActivityResult passes the
 * picked contact's id to getContactDetails, which reads each of that contact's phone numbers and
 * rewrites it to a nine-character local form beginning 077 or 074. It then starts moyen_paiement
 * with the amount, the number and the product code "forfait". A click must therefore come before
 * the picker result, because getContactDetails reads the montant that the click set.
 */
package com.example.listviewandroid;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class achat_forfait extends AppCompatActivity {


    /**
     * Assigned only in the offline branch of onCreate; the click listener reads it back to turn a
     * row position into its label.
     */
    ListView listView ;

    /**
     * id receives the picked contact's _ID in onActivityResult. numformate holds the number being
     * rewritten in getContactDetails and is overwritten for each phone row, so after the loop it
     * keeps the last row's value.
     */
    String  id ="", numformate ="" ;



    /**
     * Receives the label of the last clicked row, a String taken from forfaits, which the click
     * listener compares with equals against fixed labels.
     */
    Object selectedItem= "" ;








    /**
     * The price as plain digits, for example "2500" for "2.2Go 2.500F". The click listener sets it
     * and getContactDetails copies it into the passInfo extra. It stays "" until a row is clicked.
     */
    String montant ="" ;


    /**
     * Request code that links the picker launch in onItemClick to the check in onActivityResult;
     * any other request code is ignored there.
     */
    public static final int PICK_CONTACT=1;


    /**
     * Offer labels shown in the list. The click listener matches each one character for character
     * in two if-chains, so renaming a label here without changing both chains leaves its row with
     * no amount and no contact picker.
     */
    private String[] forfaits ={
            "20Mo 100F",
            "40Mo 200F",

            "100Mo 400F",
            "160Mo 500F",
            "500Mo 1000F",
            "1Go 1500F",
            "1.5Go 2000F",
            "2.2Go 2.500F",
            "2.6Go 3000F",
            "3Go 3.500F",
            "3.5Go 4000",
            "4Go 4.500",
            "4.5Go 5000F"


    };





    /**
     * Captions read by the same position as forfaits, so this array needs at least as many
     * entries; both hold 13 now.
     */
    private String[] descriptions={
            "Achetez forfait Airtel 20Mo",
            "Achetez forfait Airtel 40Mo",
            "Achetez forfait Airtel 100Mo ",
            "Achetez forfait Airtel 160Mo",
            "Achetez forfait Airtel 500Mo",
            "Achetez forfait Airtel 1Go ",



            "Achetez forfait Airtel 1.5Go",
            "Achetez forfait Airtel 2.2Go",
            "Achetez forfait Airtel 2.6Go",
            "Achetez forfait Airtel 3Go",
            "Achetez forfait Airtel 3.5Go",
            "Achetez forfait Airtel 4Go",
            "Achetez forfait Airtel 4.5Go"


    };




    /**
     * Holds one entry more than forfaits. The row count comes from forfaits, so the last icon is
     * never shown.
     */
    private int[]images ={
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait,
            R.drawable.icon_achat_forfait
    };
    /**
     * Chooses the screen from connectivity at creation time only. Nothing in this class checks
     * again later, so a connection that changes while the list is shown does not switch to the
     * webview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            // requestPermissions returns at once, so the list is built while the dialog is still
            // open. getContactDetails checks READ_CONTACTS again before it queries phone numbers.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }



        setContentView(R.layout.listeview_forfait);

        // Wi-Fi and mobile data are queried separately; the test below needs both to be
        // disconnected before it shows the list.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mdata = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The offer list is set up only when neither mobile data nor Wi-Fi reports a connection.
        // With either one connected, the webview screen opens instead. A device without the radio
        // has no info for it (null), which counts as not connected.
        if ((mdata == null || !mdata.isConnected()) && (mWifi == null || !mWifi.isConnected())) {

            setContentView(R.layout.listeview_forfait);


            listView = (ListView) findViewById(R.id.listviewforfait);


            // The adapter is backed by forfaits, so getItemAtPosition returns the offer label
            // tested below.
            MyAdapter adapter = new MyAdapter(this, forfaits, descriptions, images);

            // SET THIS ADAPTER TO LISTVIEW
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                    // Returns the String from forfaits at that position, because forfaits backs
                    // the adapter.
                    selectedItem = listView.getItemAtPosition(position);

                    // Maps the label to its digits-only price, dropping the "F" and any dot:
                    // "2.2Go 2.500F" gives "2500", and "3.5Go 4000", which has no F, gives "4000".
                    // A label outside the chain leaves montant at its earlier value.
                    if (selectedItem.equals("20Mo 100F")){
                        montant = "100";
                    } else if (selectedItem.equals("40Mo 200F")){
                        montant = "200";
                    } else if (selectedItem.equals("100Mo 400F")){
                        montant = "400";
                    } else if (selectedItem.equals("160Mo 500F")){
                        montant = "500";
                    } else if( selectedItem.equals("500Mo 1000F")){
                        montant = "1000";
                    } else if( selectedItem.equals("1Go 1500F")){
                        montant = "1500";
                    } else if( selectedItem.equals("1.5Go 2000F")){
                        montant = "2000";
                    } else if( selectedItem.equals("2.2Go 2.500F")){
                        montant = "2500";
                    } else if( selectedItem.equals("2.6Go 3000F")){
                        montant = "3000";
                    } else if( selectedItem.equals("3Go 3.500F")){
                        montant = "3500";
                    } else if( selectedItem.equals("3.5Go 4000")){
                        montant = "4000";
                    } else if( selectedItem.equals("4Go 4.500")){
                        montant = "4500";
                    } else if( selectedItem.equals("4.5Go 5000F")){
                        montant = "5000";
                    }

                    // Every label in forfaits appears in this test, so each row of the current
                    // list opens the contact picker.
                    if (
                            selectedItem.equals("20Mo 100F")
                                    ||  selectedItem.equals("40Mo 200F")
                                    ||  selectedItem.equals("100Mo 400F")
                                    ||  selectedItem.equals("160Mo 500F")
                                    ||  selectedItem.equals("500Mo 1000F")
                                    ||  selectedItem.equals("1Go 1500F")
                                    ||  selectedItem.equals("1.5Go 2000F")
                                    ||  selectedItem.equals("2.2Go 2.500F")
                                    ||  selectedItem.equals("2.6Go 3000F")
                                    ||  selectedItem.equals("3Go 3.500F")
                                    ||  selectedItem.equals("3.5Go 4000")
                                    ||  selectedItem.equals("4Go 4.500")
                                    ||  selectedItem.equals("4.5Go 5000F")

                    ) {

                        //démarrer une activity qui retourne des données


                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // The chosen contact comes back in onActivityResult under PICK_CONTACT.
                        // montant has already been set above, before the picker opens.
                        startActivityForResult(contactPickerIntent, PICK_CONTACT);
                    }



                }
            });
        }
        else{
            // Taken when mobile data or Wi-Fi reports a connection; the offer list and its
            // listener are never set up in that case.
            Intent intent =new Intent(achat_forfait.this, webview.class);
            startActivity(intent);
        }


    }

    /**
     * Draws each row with an icon, the offer label from forfaits and the caption from descriptions.
     * All three arrays are read at the same position, so descriptions and images need at least as
     * many entries as forfaits.
     */
    class MyAdapter extends ArrayAdapter<String> {

        Context context;
        String descriptions[];
        String forfaits[];
        int  images[];

        MyAdapter (Context c, String forfaits[], String descriptions[], int images[]){

            // forfaits is the backing list, which fixes getCount and what getItemAtPosition
            // returns.
            super(c,R.layout.row_listview, R.id.row_listview_image, forfaits);
            this.context = c;
            this.forfaits = forfaits;
            this.descriptions = descriptions;
            this.images = images;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no recycled view
            // can carry text or an icon from another row.
            LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = layoutInflater.inflate(R.layout.row_listview, parent,false);

            ImageView img = (ImageView) row.findViewById(R.id.row_listview_image);
            TextView tv1 = (TextView) row.findViewById(R.id.textview_listview1);
            TextView tv2 = (TextView) row.findViewById(R.id.textview_listview2);

            // position runs from 0 to forfaits.length - 1 because forfaits sets the count, so
            // images and descriptions are indexed only within that range.
            img.setImageResource(images[position]);
            tv1.setText(forfaits[position]);
            tv2.setText(descriptions[position]);


            return  row;


        }
    }

    /**
     * Handles the contact picker result. A cancelled pick or any other request code does nothing,
     * so no payment screen opens.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        //Assurez-vous que vous
        // vérifiez à la fois la demande et le résultat
        // le code de réponse est OK, ce qui signifie que la demande était réussie

        if (reqCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {


            // The URI of the one contact the user picked in the system picker.
            Uri contactData = data.getData();

            Cursor c = getContentResolver().query(contactData, null, null, null, null);
            // moveToFirst is false when the query returns no row, and then no details are read;
            // the cursor is still closed below.
            if (c.moveToFirst()) {

                // The contact's _ID is stored in the id field and is the value matched against
                // CONTACT_ID in the phone and email queries.
                id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.Data._ID));
                String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                // Runs synchronously, so the phone lookup and any start of moyen_paiement happen
                // before the cursor below is closed.
                getContactDetails(id);

            }
            c.close();
        }
    }


    /**
     * Looks up every phone number stored for the contact with this _ID and rewrites each one in
     * turn. Each number that fits an 077 or 074 rule starts the payment screen, and each one that
     * fits no rule shows a toast.
     */
    public void getContactDetails(String contactId) {

        // The phone query needs READ_CONTACTS; without it the permission is asked again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
            return;
        }

        // Obtenir les numéros de téléphone
        ContentResolver cr = getContentResolver();
        // Restricts phone rows to the given contact through the CONTACT_ID = ? selection and reads
        // only the name, number and photo URI columns.
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.Photo.PHOTO_URI}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);

        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the
            // projection; the finally block still closes the cursor.
            int imageColumn = phones.getColumnIndexOrThrow(ContactsContract.Contacts.Photo.PHOTO_URI);
            int nameColumn = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int phoneColumn = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // Each phone row is handled on its own, so a contact with two matching numbers starts
            // moyen_paiement once per number.
            while (phones.moveToNext()) {
                String phoneNumber = phones.getString(phoneColumn);
                String nom = phones.getString(nameColumn);
                String img = phones.getString(imageColumn);


                String deuxcar;
                String deuxcarOPP;
                String troiscar;
                String troiscarOpp;
                String cinqcar;
                String cinqcarOPP;

                String sixcar;
                String sixcarOPP;

                String septcar ;
                String septcarOPP;
                String quatrecar;
                String quatrecarOPP ;

                // Removes all whitespace, so "+241 07 12 34 56" becomes "+24107123456", twelve
                // characters. Dashes or brackets stay, and a number containing them fails the
                // length tests below.
                numformate = phoneNumber.replaceAll("\\s+","");

                // All prefix slices are taken before any test and need seven characters. A shorter
                // number matches no rule, so it gets the toast at once.
                if (numformate.length() < 7) {
                    Toast.makeText(achat_forfait.this, "Le contact doit avoir un numero Airtel:", Toast.LENGTH_LONG).show();
                    continue;
                }
                // Each pair splits the number into a leading prefix and the rest. With
                // "+24107123456", sixcar is "+24107" and sixcarOPP is "123456".
                deuxcar = numformate.substring(0,2);
                deuxcarOPP= numformate.substring(2);

                troiscar = numformate.substring(0,3);
                troiscarOpp= numformate.substring(3);

                quatrecar = numformate.substring(0,4);
                quatrecarOPP= numformate.substring(4);

                cinqcar = numformate.substring(0,5);
                cinqcarOPP= numformate.substring(5);
                sixcar = numformate.substring(0,6);
                sixcarOPP= numformate.substring(6);
                septcar = numformate.substring(0,7);
                septcarOPP= numformate.substring(7);



                // Both the prefix and the exact length must match, which leaves six digits after
                // the prefix: "+24107123456" becomes "077123456".
                if   (sixcar.equals("+24107") && numformate.length() == 12) {

                    numformate = "077"+sixcarOPP;



                    // moyen_paiement reads these three keys. passInfo carries the amount chosen at
                    // click time, phone the rewritten number, and codeproduit the fixed product
                    // code.
                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    // Starts the payment screen for this number, and the loop then goes on to the
                    // next phone row.
                    startActivity(myIntentmsg);
                } else if (septcar.equals("0024107") && numformate.length() == 13) {

                    // "0024107123456" is 13 characters, so septcarOPP is "123456" and the result
                    // is "077123456".
                    numformate = "077"+septcarOPP;




                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);
                }
                else if (deuxcar.equals("07") && numformate.length() == 8) {

                    // "07123456" has length 8, so deuxcarOPP is "123456" and the result is
                    // "077123456".
                    numformate ="077"+deuxcarOPP;

                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);
                }  else if (troiscar.equals("077") && numformate.length() == 9) {
                    // A number already in the nine-character 077 form keeps its value: "077123456"
                    // gives "077123456".
                    numformate ="077"+troiscarOpp;


                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);
                }

                else if (cinqcar.equals("24107") && numformate.length() == 11) {
                    // "24107123456" is 11 characters, so cinqcarOPP is "123456" and the result is
                    // "077123456".
                    numformate="077"+cinqcarOPP;




                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);
                } else if  (sixcar.equals("+24104") && numformate.length() == 12) {
                    // This branch and the four after it follow the same five rules as the 077
                    // group, with the 04 / 074 / 24104 prefixes; each result starts with 074.
                    numformate = "074"+sixcarOPP;


                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);
                } else if  (septcar.equals("0024104") && numformate.length() == 13) {
                    numformate = "074"+septcarOPP;


                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);
                }
                else if (deuxcar.equals("04") && numformate.length() == 8) {
                    numformate ="074"+deuxcarOPP;

                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);

                }   else if (troiscar.equals("074") && numformate.length() == 9) {
                    numformate ="074"+troiscarOpp;

                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);

                }  else if (cinqcar.equals("24104") && numformate.length() == 11) {
                    numformate ="074"+cinqcarOPP;


                    Intent myIntentmsg = new Intent(achat_forfait.this, moyen_paiement.class);
                    Bundle objetbunble = new Bundle();

                    objetbunble.putString("passInfo", montant);
                    objetbunble.putString("phone", numformate);
                    objetbunble.putString("codeproduit", "forfait");
                    myIntentmsg.putExtras(objetbunble);
                    startActivity(myIntentmsg);

                } else{
                    // Reached when no prefix-and-length rule fits, for example a nine-character
                    // number beginning "071". This row then starts no payment screen.
                    Toast.makeText(achat_forfait.this, "Le contact doit avoir un numero Airtel:", Toast.LENGTH_LONG).show();
                }



            }
        } finally {
            // Runs even if a column lookup throws, so the cursor is released whatever happens in
            // the loop.
            phones.close();
        }

        // Obtenir des adresses email
        Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.DATA}, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
        // The try/finally closes the email cursor even if the column lookup throws.
        try {
            int mailColumn = emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);
            while (emails.moveToNext()) {
                String mail = emails.getString(mailColumn);
            }
        } finally {
            emails.close();
        }
    }

}
