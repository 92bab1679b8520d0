/*
 * Starts JvmTester in AppletHarness under different java.version values and checks
 * m_bValidJvmVersion, the harness status text and whether a document was shown. restore puts the
 * real version back because system properties are process-wide.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** JvmTester reports the JVM's version and sends an old JVM to the error page. */
public class JvmTesterTest
{
	final String version = System.getProperty("java.version");
	AppletHarness harness = new AppletHarness();

	@After
	public void restore() throws Exception
	{
		System.setProperty("java.version", version);
		harness.close();
	}

	@Test
	public void showsTheVersionAndAcceptsThisJvm() throws Exception
	{
		JvmTester tester = harness.start(new JvmTester());
		assertEquals("JVM Version Detected is " + version, harness.status);
		assertTrue(tester.m_bValidJvmVersion);
		assertTrue(harness.shownDocuments.isEmpty());
	}

	@Test
	public void shortTwoDigitAnd18VersionsAreRead() throws Exception
	{
		// Covers a one-part version, a two-digit major version and the 1.x form; the harness
		// closes each round before the next start.
		for (String v : new String[] { "9", "11.0.2", "1.8.0_292" })
		{
			System.setProperty("java.version", v);
			assertTrue(v, harness.start(new JvmTester()).m_bValidJvmVersion);
			assertTrue(harness.shownDocuments.isEmpty());
			harness.close();
		}
	}

	@Test
	public void anOlderJvmThan14OpensTheErrorPage() throws Exception
	{
		// 1.3.1 is below 1.4, so exactly one file: URL ending in jvm_version_error.html is shown.
		System.setProperty("java.version", "1.3.1");
		JvmTester tester = harness.start(new JvmTester());
		assertFalse(tester.m_bValidJvmVersion);
		assertEquals(1, harness.shownDocuments.size());
		assertTrue(harness.shownDocuments.get(0).toString(), harness.shownDocuments.get(0).toString().startsWith("file:/"));
		assertTrue(harness.shownDocuments.get(0).getPath().endsWith("/jvm_version_error.html"));
	}
}
