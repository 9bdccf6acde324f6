import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class InfraTest {
    @Test public void appName() { assertEquals("Diet Recipes", RuntimeEnvironment.getApplication().getString(com.garrivia.dietrecipes.R.string.app_name)); }
}
