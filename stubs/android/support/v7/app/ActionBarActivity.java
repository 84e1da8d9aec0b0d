/*
 * Stand-in for appcompat-v7's deprecated ActionBarActivity (absent from the served support
 * releases): an AppCompatActivity.
 */
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity
{
}
