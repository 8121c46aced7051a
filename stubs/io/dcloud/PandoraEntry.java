// Stand-in for the uni-app runtime's entry activity (the host program brings the real one).
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
