// Stand-in for the business-card scanner app's OpenApi activity (another app, absent on these machines).
// It has no camera or recogniser: every request is answered with RESULT_OK and the same sample card as a
// vCard in "result_vcf", plus the card image path in "result_trimed_image" when the request asks for
// returnCropImage=1 (the image sent as data, else a file in its cache folder).
package standin.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class ScannerApiActivity extends Activity {

    static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John;;;\nFN:John Doe\nORG:Acme\n"
            + "TITLE:Buyer\nTEL;TYPE=CELL:+15550100\nEMAIL:john.doe@acme.example\nEND:VCARD\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent().putExtra("result_vcf", VCARD);
        if (request.getIntExtra("returnCropImage", 0) == 1) {
            result.putExtra("result_trimed_image", request.getData() != null ? request.getData().getPath()
                    : new File(getCacheDir(), "card.jpg").getPath());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
