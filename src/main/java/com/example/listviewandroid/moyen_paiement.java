/*
 * Payment-method screen started with three extras: amount (passInfo), phone number (phone) and
 * product code (codeproduit). On creation it requests calling and SMS-receive permissions. The
 * airtelmoney button builds a USSD code from the amount, a code picked by number prefix and
 * product, a time-derived code and the number, then dials it at once with ACTION_CALL. The moove
 * button only shows a toast.
 */
package com.example.listviewandroid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class moyen_paiement extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);









        // Reads five values from MyPrefsFile, each falling back to "DefautValue" when the key is
        // absent.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile",
                Context.MODE_PRIVATE);

        String restoredText = settings.getString("MystringKey",
                "DefautValue");

        String restoredTextEDAN = settings.getString("EDAN",
                "DefautValue");

        String restoredTextnumeroclient = settings.getString("numeroclient",
                "DefautValue");
        String restoredTextnumacrediter = settings.getString("numacrediter",
                "DefautValue");
        String restoredTextcartevisa = settings.getString("cartevisa",
                "DefautValue");



        // getExtras returns null when the intent carries no extras. The getString calls here need
        // the starting intent to carry passInfo and phone, as achat_forfait supplies them.
        Bundle objetbunblem = getIntent().getExtras();

        String montant = objetbunblem.getString("passInfo");
        String numrecu = objetbunblem.getString("phone");

        //DEMANDE PERMISSION
        if (ActivityCompat.checkSelfPermission(moyen_paiement.this, Manifest.permission.CALL_PHONE
        ) != PackageManager.PERMISSION_GRANTED) {
            // When CALL_PHONE is missing, both permissions are asked in one request. Only if
            // CALL_PHONE is already granted is RECEIVE_SMS checked and asked on its own.
            ActivityCompat.requestPermissions(moyen_paiement.this, new String[]{Manifest.permission.CALL_PHONE,
                    Manifest.permission.RECEIVE_SMS}, 1);
        }

        else if (ActivityCompat.checkSelfPermission(moyen_paiement.this, Manifest.permission.RECEIVE_SMS
        ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(moyen_paiement.this, new String[]{Manifest.permission.RECEIVE_SMS
            }, 1);
        }
        try
        {


            setContentView(R.layout.moyen_paiement);
            ImageButton airtelmoney =(ImageButton)findViewById(R.id.airtelmoney);
            ImageButton moove =(ImageButton)findViewById(R.id.moovmoney);


            airtelmoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras are read again at click time from the same intent, so the values
                    // match those read in onCreate.
                    Bundle objetbunblem = getIntent().getExtras();
                    String InfoPasse = objetbunblem.getString("passInfo");
                    String numrecu = objetbunblem.getString("phone");
                    String produit = objetbunblem.getString("codeproduit");

                    String alpha;


                    // alpha repeats the first and third digits of the first three digits of beta.
                    // If beta were 172345, sigma would be "172", epsilone "1", lambda "2" and
                    // alpha "17212". substring(0,3) needs beta to have at least three digits.
                    Long beta = System.currentTimeMillis() / 10000000;
                    String omega ="";


                    String sigma = beta.toString().substring(0,3);
                    String epsilone = sigma.substring(0,1);
                    String lambda = sigma.substring(2,3);

                  alpha =sigma+epsilone+lambda;








                    Toast.makeText(getApplicationContext(), "sigma "+sigma, Toast.LENGTH_LONG).show();
                 Toast.makeText(getApplicationContext(), "epsilone "+epsilone, Toast.LENGTH_LONG).show();
                 Toast.makeText(getApplicationContext(), "alpha "+alpha, Toast.LENGTH_LONG).show();
                 Toast.makeText(getApplicationContext(), "lambda "+lambda, Toast.LENGTH_LONG).show();

                    // omega depends on the product and, for "credit", on the number's first two
                    // digits. achat_forfait sends "forfait", which matches no branch, so omega
                    // stays "". numrecu.substring(0,2) needs at least two characters.
                    if((numrecu.substring(0,2).equals("06")) && produit.equals("credit")){
                        omega = "60";
                        Toast.makeText(getApplicationContext(), "OMEGA2 "+omega, Toast.LENGTH_LONG).show();
                    }
                    else if((numrecu.substring(0,2).equals("07")) && produit.equals("credit")){
                        omega = "70";
                        Toast.makeText(getApplicationContext(), "OMEGA3 "+omega, Toast.LENGTH_LONG).show();
                    } else if (produit.equals("EDAN")) {
                        omega = "80";

                    } else if (produit.equals("VISAUBA")) {
                        omega = "90";
                    }



                    Toast.makeText(getApplicationContext(),
                            "sigma " + sigma,
                            Toast.LENGTH_LONG).show();

                    Toast.makeText(getApplicationContext(),
                            "substrin_numrecu "+numrecu.substring(0,2),
                            Toast.LENGTH_LONG).show();

                    Toast.makeText(getApplicationContext(),
                            "omega "+omega,
                            Toast.LENGTH_LONG).show();

                    Toast.makeText(getApplicationContext(),
                            "alpha "+alpha,
                            Toast.LENGTH_LONG).show();

                    // Uri.encode turns "#" into "%23" so the tel: URI keeps it. With amount "500",
                    // omega "", alpha "17212" and number "077123456", the code is
                    // *150*3*10*746*500*17212077123456 followed by the encoded #.
                    String USSD = "*150*3*10*746*"+InfoPasse+"*"+omega+alpha+numrecu+Uri.encode("#");



                    // ACTION_CALL dials at once, with no confirmation step on screen. It needs
                    // CALL_PHONE; without it the permission is asked again and nothing is dialed.
                    if (ActivityCompat.checkSelfPermission(moyen_paiement.this, Manifest.permission.CALL_PHONE
                    ) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(moyen_paiement.this, new String[]{Manifest.permission.CALL_PHONE
                        }, 1);
                        return;
                    }
                    // Dials the USSD code directly, without a confirmation screen.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + USSD));
                    startActivity(intent);

                    Toast.makeText(getApplicationContext(), "Saisissez votre mot de passe de votre compte Mobile Money:  ", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), "Saisissez votre mot de passe de votre compte Mobile Money: ", Toast.LENGTH_LONG).show();

                }
            });

            moove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This button places no call; it shows the same toast on every click.
                    Toast.makeText(getApplicationContext(), "En cours de developpement", Toast.LENGTH_LONG).show();

                }
            });


        }catch (OutOfMemoryError e) {
            // Only OutOfMemoryError thrown while the layout and listeners are set up is caught
            // here; other exceptions from the block propagate.
            e.printStackTrace();


            Toast.makeText(getBaseContext(), "Verifiez les champs vides", Toast.LENGTH_LONG).show();



        }


    }
}
