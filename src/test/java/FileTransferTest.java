import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file-transfer view's jobs as the session window joins them: JAWRem.connect against a
 * stand-in host that serves a temporary folder, the switch button pressed, the trees worked
 * through the members the toolbar and popup menu call, and the dialogs answered by their
 * buttons; then the rules those jobs rest on.
 */
public class FileTransferTest
{
	/**
	 * 24 << 20 is 25,165,824 bytes, which is 3072 chunks of 8192, long enough for the progress bar
	 * to be sampled partway.
	 */
	static final int BIG = 24 << 20;

	/**
	 * The folders are deleted after each test, so nothing carries over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	SessionHarness s = new SessionHarness();
	File hostDir, localDir;
	WR_FT_JPanel panel;
	WR_FT_JTree local, host;

	@Before
	public void open() throws Exception
	{
		// Fixture: the host has a.txt, dir/in.txt and an empty sub; the local side has b.txt,
		// ldir/lin.txt and an empty lsub. The tests rely on these names and contents.
		hostDir = tmp.newFolder("host");
		localDir = tmp.newFolder("local");
		write(new File(hostDir, "a.txt"), "host a");
		write(new File(hostDir, "dir/in.txt"), "host in");
		new File(hostDir, "sub").mkdir();
		write(new File(localDir, "b.txt"), "local b");
		write(new File(localDir, "ldir/lin.txt"), "local in");
		new File(localDir, "lsub").mkdir();
		s.host("HOSTA", "none").m_Files = new StandInFiles(hostDir);
		s.host.start();
		s.connect("127.0.0.1", "HOSTA");
		s.window();
		SessionHarness.press(s.toolbar().m_FileXferButton);
		// The panel and trees are read only after the ProtoType message has appeared; the refused
		// case below waits for it too.
		SessionHarness.waitForMessage("ProtoType");
		panel = s.applet.m_RemoteSession.getFileXferPanel();
		local = panel.getJSplitPane().getLeftTree();
		host = panel.getJSplitPane().getRightTree();
	}

	@After
	public void close() throws Exception
	{
		s.close();
	}

	@Test
	public void switchButtonShowsLocalRootsAndTheHostsFolderAndSwitchesBack() throws Exception
	{
		assertTrue(AppletHarness.waitFor(() -> panel.isShowing() && !s.applet.m_HostCanvas.isShowing()));
		// Every local root must appear as a child of the local tree's root.
		for (File root : File.listRoots())
			path(local, root.getPath());
		path(host, "/", "a.txt");
		path(host, "/", "dir");
		// Showing the transfer panel makes the host pause; switching back must send resume and the
		// canvas must repaint, which is checked by the screen bytes differing from the snapshot.
		s.waitForHost("pause");
		s.host.m_Received.clear();
		byte[] before = s.screen();
		SessionHarness.press(s.toolbar().m_FileXferButton);
		s.waitForHost("resume");
		assertTrue(AppletHarness.waitFor(() -> !panel.isShowing() && s.applet.m_HostCanvas.isShowing()));
		s.waitForScreenChange(before);
		SessionHarness.press(s.toolbar().m_FileXferButton);
		assertTrue(AppletHarness.waitFor(() -> panel.isShowing()));
		// After going back and forth, the host tree still lists and expands.
		path(host, "/", "dir", "in.txt");
	}

	@Test
	public void aRefusedFileTransferLetsTheSwitchButtonGoBack() throws Exception
	{
		// Replaces the shared harness with a host that has no m_Files, so the file-transfer
		// request is refused.
		s.close();
		s = new SessionHarness();
		s.host("NOFILES", "none").start();
		s.connect("127.0.0.1", "NOFILES");
		s.window();
		SessionHarness.press(s.toolbar().m_FileXferButton);
		// The refusal message comes first; the switch button must still return to a resumed,
		// repainted screen.
		SessionHarness.waitForMessage(JAWDefines.NOFILETRANSFER);
		SessionHarness.waitForMessage("ProtoType");
		s.waitForHost("pause");
		byte[] before = s.screen();
		SessionHarness.press(s.toolbar().m_FileXferButton);
		s.waitForHost("resume");
		assertTrue(AppletHarness.waitFor(() -> s.applet.m_HostCanvas.isShowing()));
		s.waitForScreenChange(before);
	}

	@Test
	public void browsesFoldersOnBothSides() throws Exception
	{
		assertEquals("in.txt", path(host, "/", "dir", "in.txt").getLastPathComponent().toString());
		// sub is empty, so it lists no children; localDir holds b.txt, ldir and lsub, hence 3.
		assertEquals(0, node(path(host, "/", "sub")).getChildCount());
		assertEquals("lin.txt", local(new File(localDir, "ldir/lin.txt")).getLastPathComponent().toString());
		assertEquals(3, node(local(localDir)).getChildCount());
	}

	@Test
	public void copyAndPasteFilesAndFoldersInEveryDirection() throws Exception
	{
		// A file and a folder are pasted together, and the folder is copied with its contents.
		paste(host, local, false, local(localDir), path(host, "/", "a.txt"), path(host, "/", "dir"));
		waitFile(new File(localDir, "a.txt"), "host a");
		waitFile(new File(localDir, "dir/in.txt"), "host in");
		local(new File(localDir, "dir/in.txt"));

		// Local to host is pasted into the host root, "/".
		paste(local, host, false, path(host, "/"), local(new File(localDir, "b.txt")), local(new File(localDir, "ldir")));
		waitFile(new File(hostDir, "b.txt"), "local b");
		waitFile(new File(hostDir, "ldir/lin.txt"), "local in");
		path(host, "/", "ldir", "lin.txt");

		paste(host, host, false, path(host, "/", "sub"), path(host, "/", "a.txt"), path(host, "/", "dir"));
		waitFile(new File(hostDir, "sub/a.txt"), "host a");
		waitFile(new File(hostDir, "sub/dir/in.txt"), "host in");
		path(host, "/", "sub", "dir", "in.txt");

		paste(local, local, false, local(new File(localDir, "lsub")), local(new File(localDir, "b.txt")), local(new File(localDir, "ldir")));
		waitFile(new File(localDir, "lsub/b.txt"), "local b");
		waitFile(new File(localDir, "lsub/ldir/lin.txt"), "local in");
		local(new File(localDir, "lsub/ldir/lin.txt"));

		// Copies leave their sources unchanged.
		waitFile(new File(hostDir, "a.txt"), "host a");
		waitFile(new File(localDir, "ldir/lin.txt"), "local in");
	}

	@Test
	public void cutAndPasteMovesInEveryDirection() throws Exception
	{
		// Cut then paste moves: each source must vanish from disk and from its tree.
		paste(host, local, true, local(localDir), path(host, "/", "a.txt"), path(host, "/", "dir"));
		waitFile(new File(localDir, "dir/in.txt"), "host in");
		waitFile(new File(localDir, "a.txt"), "host a");
		waitGone(new File(hostDir, "a.txt"));
		waitGone(new File(hostDir, "dir"));
		gone(path(host, "/"), "a.txt", "dir");
		local(new File(localDir, "dir/in.txt"));

		paste(local, host, true, path(host, "/"), local(new File(localDir, "b.txt")), local(new File(localDir, "ldir")));
		waitFile(new File(hostDir, "ldir/lin.txt"), "local in");
		waitFile(new File(hostDir, "b.txt"), "local b");
		waitGone(new File(localDir, "b.txt"));
		waitGone(new File(localDir, "ldir"));
		gone(local(localDir), "b.txt", "ldir");
		path(host, "/", "ldir", "lin.txt");

		// This host-to-host move takes the items that the previous step placed in the host root.
		paste(host, host, true, path(host, "/", "sub"), path(host, "/", "b.txt"), path(host, "/", "ldir"));
		waitFile(new File(hostDir, "sub/ldir/lin.txt"), "local in");
		waitFile(new File(hostDir, "sub/b.txt"), "local b");
		waitGone(new File(hostDir, "b.txt"));
		waitGone(new File(hostDir, "ldir"));
		gone(path(host, "/"), "b.txt", "ldir");
		path(host, "/", "sub", "ldir", "lin.txt");

		// This local-to-local move takes the items that the first step brought from the host.
		paste(local, local, true, local(new File(localDir, "lsub")), local(new File(localDir, "a.txt")), local(new File(localDir, "dir")));
		waitFile(new File(localDir, "lsub/dir/in.txt"), "host in");
		waitFile(new File(localDir, "lsub/a.txt"), "host a");
		waitGone(new File(localDir, "a.txt"));
		waitGone(new File(localDir, "dir"));
		gone(local(localDir), "a.txt", "dir");
		local(new File(localDir, "lsub/dir/in.txt"));
	}

	@Test
	public void deleteAsksFirstRenameAndNewFolderOnBothSides() throws Exception
	{
		// The link points to a folder outside the served one; the end of this test uses it.
		Files.createSymbolicLink(new File(hostDir, "out").toPath(), tmp.newFolder("outside").toPath());
		for (WR_FT_JTree t : new WR_FT_JTree[] { local, host })
		{
			File dir = (t == local) ? localDir : hostDir;
			// The two sides hold different fixture names, so the file and folder are picked per
			// tree.
			String file = (t == local) ? "b.txt" : "a.txt", folder = (t == local) ? "ldir" : "dir";
			TreePath item = item(t, file);
			act(t, t::selectedNodeDelete, item);
			SessionHarness.click(SessionHarness.waitForWindow(JAWYesNoDlg.class), "No");
			assertTrue(AppletHarness.waitFor(() -> SessionHarness.showing(JAWYesNoDlg.class) == null));
			// Gives a delete that ran anyway time to reach the disk before the exists check.
			Thread.sleep(300);
			assertTrue(new File(dir, file).exists());
			// The same TreePath is used again after No, so the node must still be in the tree.
			act(t, t::selectedNodeDelete, item);
			SessionHarness.click(SessionHarness.waitForWindow(JAWYesNoDlg.class), "Yes");
			waitGone(new File(dir, file));
			gone(item.getParentPath(), file);

			// Renaming a folder moves its contents with it; the check looks for the file under the
			// new name.
			act(t, t::selectedNodeRename, item(t, folder));
			type(t, "renamed");
			assertTrue(AppletHarness.waitFor(() -> new File(dir, "renamed/" + (t == local ? "lin.txt" : "in.txt")).isFile()));
			assertFalse(new File(dir, folder).exists());

			// The new folder is first made on disk under the NEWFOLDER name; typing in the editor
			// then renames it.
			act(t, t::createNewFolder, item.getParentPath());
			assertTrue(AppletHarness.waitFor(() -> new File(dir, JAWDefines.NEWFOLDER).isDirectory()));
			type(t, "made");
			assertTrue(AppletHarness.waitFor(() -> new File(dir, "made").isDirectory() && !new File(dir, JAWDefines.NEWFOLDER).exists()));
			item(t, "made");
			// Neither the placeholder name nor the old folder name may remain in the tree.
			gone(item.getParentPath(), JAWDefines.NEWFOLDER, folder);
		}
		// a release on the popup itself, off its items, is no command
		host.getPopupMenu().mouseReleased(new MouseEvent(host.getPopupMenu(), MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		// the host refuses to delete its link out of the served folder, even forced
		act(host, host::selectedNodeDelete, path(host, "/", "out"));
		// Yes forces the delete, the failure dialog is acknowledged, and done waits for the engine
		// before the link is checked.
		SessionHarness.click(SessionHarness.waitForWindow(JAWYesNoDlg.class), "Yes");
		answer("Failed to delete", "OK");
		done();
		assertTrue(new File(hostDir, "out").exists());
	}

	@Test
	public void propertiesShowNameSizeDateAndAttributesAndReadOnlyAppliesLocally() throws Exception
	{
		// The host file's name starts with a dot and it is made read-only; the local b.txt stays
		// writable.
		File lf = new File(localDir, "b.txt"), hf = new File(hostDir, ".h.txt");
		write(hf, "hidden host file");
		hf.setWritable(false);
		for (WR_FT_JTree t : new WR_FT_JTree[] { host, local })
		{
			File f = (t == host) ? hf : lf;
			act(t, t::selectedNodePropertiesDisplay, item(t, f.getName()));
			WR_FT_FilePropertiesDlg dlg = SessionHarness.waitForWindow(WR_FT_FilePropertiesDlg.class);
			List<String> texts = new ArrayList<String>();
			for (JTextField field : all(dlg, JTextField.class))
				texts.add(field.getText());
			// The size is shown as " N bytes" with a leading space; for example b.txt holds "local
			// b", so " 7 bytes". The date must match Date.toLocaleString of the file's modified
			// time.
			assertTrue(texts.toString(), texts.containsAll(Arrays.asList(f.getName(), " " + f.length() + " bytes",
					new Date(f.lastModified()).toLocaleString())));
			AbstractButton readOnly = SessionHarness.button(dlg, "Read-only");
			assertEquals(!f.canWrite(), readOnly.isSelected());
			// Hidden is ticked only for the host's dot file.
			assertEquals(f == hf, SessionHarness.button(dlg, "Hidden").isSelected());
			// Read-only can be changed only on the local side.
			assertEquals(t == local, readOnly.isEnabled());
			// Local toggles Read-only and confirms with OK; host only cancels.
			if (t == local)
				SessionHarness.click(dlg, "Read-only");
			SessionHarness.click(dlg, (t == local) ? "OK" : "Cancel");
			assertTrue(AppletHarness.waitFor(() -> SessionHarness.showing(WR_FT_FilePropertiesDlg.class) == null));
		}
		// The local change reaches the disk: the owner-write POSIX permission is gone.
		assertTrue(AppletHarness.waitFor(() -> !Files.getPosixFilePermissions(lf.toPath()).contains(PosixFilePermission.OWNER_WRITE)));
	}

	@Test
	public void progressDialogFollowsALargeTransferAndCancelStopsIt() throws Exception
	{
		byte[] big = new byte[BIG];
		// A fixed seed gives the same bytes on every run; part.bin is the first 4 << 20 =
		// 4,194,304 of them.
		new Random(1).nextBytes(big);
		Files.write(new File(hostDir, "big.bin").toPath(), big);
		Files.write(new File(localDir, "up.bin").toPath(), big);
		Files.write(new File(hostDir, "part.bin").toPath(), Arrays.copyOf(big, 4 << 20));
		paste(host, local, false, local(localDir), path(host, "/", "big.bin"));
		WR_FT_FileTransferringDlg dlg = SessionHarness.waitForWindow(WR_FT_FileTransferringDlg.class);
		Set<Integer> seen = new TreeSet<Integer>();
		boolean named = false;
		// Samples the bar every 10 ms until the dialog closes; at least one value must fall
		// strictly between 0 and 100, and the file name must appear at some point.
		while (dlg.isShowing())
		{
			seen.add(dlg.getProgressBar().getValue());
			named |= SessionHarness.contains(dlg, "big.bin");
			Thread.sleep(10);
		}
		assertTrue(seen.toString(), named && seen.stream().anyMatch(v -> v > 0 && v < 100));
		assertArrayEquals(big, Files.readAllBytes(new File(localDir, "big.bin").toPath()));

		// Cancels are tried in both directions, each leaving no partial target.
		cancel(host, local, false, local(new File(localDir, "lsub")), path(host, "/", "part.bin"), new File(localDir, "lsub/part.bin"));
		cancel(local, host, false, path(host, "/", "sub"), local(new File(localDir, "up.bin")), new File(hostDir, "sub/up.bin"));
		// A small paste after the cancels still goes through.
		paste(local, host, false, path(host, "/", "sub"), local(new File(localDir, "b.txt")));
		waitFile(new File(hostDir, "sub/b.txt"), "local b");
	}

	@Test
	public void copyingOntoAnExistingFileAsksAndDoesWhatWasAnswered() throws Exception
	{
		// These existing files make the pastes below ask about replacing.
		write(new File(localDir, "a.txt"), "old local");
		write(new File(hostDir, "b.txt"), "old host");
		// No keeps the old content and Yes replaces it, each answer tried in both directions.
		for (String answer : new String[] { "No", "Yes" })
		{
			paste(host, local, false, local(localDir), path(host, "/", "a.txt"));
			answer("replace the existing file", answer);
			done();
			waitFile(new File(localDir, "a.txt"), answer.equals("Yes") ? "host a" : "old local");
			paste(local, host, false, path(host, "/"), local(new File(localDir, "b.txt")));
			answer("replace the existing file", answer);
			done();
			waitFile(new File(hostDir, "b.txt"), answer.equals("Yes") ? "local b" : "old host");
		}
	}

	// -- the rules the jobs rest on --

	@Test
	public void hostListingSpansPacketsAndCarriesSizesNamesAndAttributes() throws Exception
	{
		// 1500 files plus .hidden, the non-ASCII name, "z sub", huge.bin and the fixture's in.txt
		// give 1505 entries, more than one listing packet holds.
		for (int i = 0; i < 1500; i++)
			write(new File(hostDir, String.format("dir/f%04d.txt", i)), "" + i);
		write(new File(hostDir, "dir/.hidden"), "h");
		write(new File(hostDir, "dir/caf\u00e9.txt"), "e");
		new File(hostDir, "dir/z sub").mkdir();
		// The length 5 GiB + 3 = 5,368,709,123 is beyond int range, so the listing must carry
		// sizes as long values.
		try (RandomAccessFile huge = new RandomAccessFile(new File(hostDir, "dir/huge.bin"), "rw"))
		{
			huge.setLength((5L << 30) + 3);
		}
		assertEquals(1500 + 5, node(path(host, "/", "dir", "z sub").getParentPath()).getChildCount());
		assertTrue(node(path(host, "/", "dir", "z sub")).getAllowsChildren());
		assertEquals((5L << 30) + 3, node(path(host, "/", "dir", "huge.bin")).getFileSize());
		// f1234.txt holds "1234", so its size is 4.
		assertEquals(4, node(path(host, "/", "dir", "f1234.txt")).getFileSize());
		assertTrue(node(path(host, "/", "dir", ".hidden")).isHidden());
		assertFalse(node(path(host, "/", "dir", "f0000.txt")).isHidden());
		// A non-ASCII name must survive the copy as well as the listing.
		paste(host, local, false, local(localDir), path(host, "/", "dir", "caf\u00e9.txt"));
		waitFile(new File(localDir, "caf\u00e9.txt"), "e");
	}

	@Test
	public void chunkBoundariesSurviveDownloadAndUpload() throws Exception
	{
		// the host sends 8192-byte chunks; uploads carry 8179 bytes in the first packet, 8182 later
		int[] sizes = { 0, 1, 8179, 8180, 8191, 8192, 8193, 8179 + 8182, 8179 + 8182 + 1, 5 * 8192 + 7 };
		// Sizes sit on chunk edges: 8179 + 8182 = 16361 fills two upload packets exactly, one more
		// byte spills into a third, and 5 * 8192 + 7 = 40967 is five full download chunks plus
		// seven bytes. Zero tests an empty file.
		byte[][] data = new byte[sizes.length][];
		TreePath[] down = new TreePath[sizes.length], up = new TreePath[sizes.length];
		Random random = new Random(2);
		for (int i = 0; i < sizes.length; i++)
		{
			random.nextBytes(data[i] = new byte[sizes[i]]);
			Files.write(new File(hostDir, "sub/d" + i).toPath(), data[i]);
			Files.write(new File(localDir, "lsub/u" + i).toPath(), data[i]);
		}
		for (int i = 0; i < sizes.length; i++)
		{
			down[i] = path(host, "/", "sub", "d" + i);
			up[i] = local(new File(localDir, "lsub/u" + i));
		}
		// Each paste goes through act, so the upload starts only after the download has ended.
		paste(host, local, false, local(localDir), down);
		paste(local, host, false, path(host, "/"), up);
		done();
		for (int i = 0; i < sizes.length; i++)
		{
			assertArrayEquals("down " + sizes[i], data[i], Files.readAllBytes(new File(localDir, "d" + i).toPath()));
			assertArrayEquals("up " + sizes[i], data[i], Files.readAllBytes(new File(hostDir, "u" + i).toPath()));
		}
	}

	@Test
	public void overwriteAnswersInAMoveAndCancelStopsTheRest() throws Exception
	{
		// Conflicts are set up: local a.txt, host b.txt and e.txt on both sides already exist;
		// host c.txt is new to the local side.
		write(new File(localDir, "a.txt"), "old local");
		write(new File(hostDir, "c.txt"), "host c");
		write(new File(hostDir, "b.txt"), "old host");
		write(new File(hostDir, "e.txt"), "host e");
		write(new File(localDir, "e.txt"), "old e");
		// In a move, answering No for a.txt skips it and keeps its host source, while c.txt still
		// moves and leaves the host.
		paste(host, local, true, local(localDir), path(host, "/", "a.txt"), path(host, "/", "c.txt"));
		answer("replace the existing file", "No");
		done();
		waitFile(new File(localDir, "c.txt"), "host c");
		waitFile(new File(localDir, "a.txt"), "old local");
		waitFile(new File(hostDir, "a.txt"), "host a");
		assertFalse(new File(hostDir, "c.txt").exists());

		// Yes replaces the host file, and only then is the local source deleted.
		paste(local, host, true, path(host, "/"), local(new File(localDir, "b.txt")));
		answer("replace the existing file", "Yes");
		done();
		waitFile(new File(hostDir, "b.txt"), "local b");
		waitGone(new File(localDir, "b.txt"));

		// Cancel at e.txt stops the whole paste: dir is never copied and no further message
		// appears.
		paste(host, local, false, local(localDir), path(host, "/", "e.txt"), path(host, "/", "dir"));
		answer("replace the existing file", "Cancel");
		done();
		assertEquals(0, SessionHarness.countMessages());
		waitFile(new File(localDir, "e.txt"), "old e");
		assertFalse(new File(localDir, "dir").exists());
		// lsub/a.txt is made a folder so that, after Yes, writing the file there fails; Cancel on
		// that failure also stops b.txt.
		new File(localDir, "lsub/a.txt").mkdir();
		paste(host, local, false, local(new File(localDir, "lsub")), path(host, "/", "a.txt"), path(host, "/", "b.txt"));
		answer("replace the existing file", "Yes");
		answer("Failed to", "Cancel");
		done();
		assertFalse(new File(localDir, "lsub/b.txt").exists());
		// A later paste still works after the cancelled one.
		paste(host, local, false, local(localDir), path(host, "/", "dir"));
		waitFile(new File(localDir, "dir/in.txt"), "host in");
	}

	@Test
	public void moveDeletesItsSourceOnlyAfterAGoodCopy() throws Exception
	{
		Files.write(new File(localDir, "up.bin").toPath(), new byte[BIG]);
		// A folder named b.txt on the host makes the upload fail, so the move must keep the local
		// file.
		new File(hostDir, "b.txt").mkdir();
		paste(local, host, true, path(host, "/"), local(new File(localDir, "b.txt")));
		answer("Failed to", "OK");
		done();
		waitFile(new File(localDir, "b.txt"), "local b");

		// A host-to-host move onto a file with other content fails here, and both files keep their
		// content.
		write(new File(hostDir, "sub/a.txt"), "other");
		paste(host, host, true, path(host, "/", "sub"), path(host, "/", "a.txt"));
		answer("Failed to", "OK");
		done();
		waitFile(new File(hostDir, "a.txt"), "host a");
		waitFile(new File(hostDir, "sub/a.txt"), "other");

		// Linking the local target to /dev/full makes the write fail on Linux, so the host source
		// must stay.
		Files.createSymbolicLink(new File(localDir, "in.txt").toPath(), new File("/dev/full").toPath());
		paste(host, local, true, local(localDir), path(host, "/", "dir", "in.txt"));
		answer("replace the existing file", "Yes");
		answer("Failed to", "OK");
		done();
		waitFile(new File(hostDir, "dir/in.txt"), "host in");

		// A local move onto a folder of the same name reports an error and keeps the source.
		new File(localDir, "lsub/b.txt").mkdir();
		paste(local, local, true, local(new File(localDir, "lsub")), local(new File(localDir, "b.txt")));
		answer("An error occurred", "OK");
		done();
		waitFile(new File(localDir, "b.txt"), "local b");

		cancel(local, host, true, path(host, "/", "sub"), local(new File(localDir, "up.bin")), new File(hostDir, "sub/up.bin"));
		// A cancelled move leaves the whole source file behind.
		assertEquals(BIG, new File(localDir, "up.bin").length());
	}

	// -- helpers --

	static void write(File f, String text) throws Exception
	{
		// Parent folders are created so nested names such as "dir/in.txt" can be written directly.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	static void waitFile(File f, String text) throws Exception
	{
		// Polls for up to ten seconds until the file exists with exactly this UTF-8 text.
		assertTrue(f + "", AppletHarness.waitFor(() -> f.isFile() && text.equals(new String(Files.readAllBytes(f.toPath()), "UTF-8"))));
	}

	static void waitGone(File f) throws Exception
	{
		assertTrue(f + " gone", AppletHarness.waitFor(() -> !f.exists()));
	}

	/** Copies (or cuts) the items in one tree and pastes them into a folder, expanded, of another. */
	void paste(WR_FT_JTree from, WR_FT_JTree to, boolean cut, TreePath folder, TreePath... items) throws Exception
	{
		// Copy or cut and the paste each go through act, so each waits for the previous transfer.
		act(from, cut ? from::selectedNodeCut : from::selectedNodeCopy, items);
		AppletHarness.onEdt(() -> { to.expandPath(folder); return null; });
		act(to, to::selectedNodePaste, folder);
	}

	/**
	 * Selects the paths and runs the tree's command on the event thread without waiting for it,
	 * once the last transfer and the engine's closing exchange are over, as a user would.
	 */
	void act(WR_FT_JTree t, Runnable command, TreePath... selection) throws Exception
	{
		// invokeLater keeps the test thread free if the command opens a modal dialog. The empty
		// onEdt call returns once the command has run, or once the modal dialog's own event loop
		// has taken it.
		done();
		AppletHarness.onEdt(() -> { t.setSelectionPaths(selection); return null; });
		SwingUtilities.invokeLater(command);
		AppletHarness.onEdt(() -> null);
	}

	/** Waits for the last transfer dialog to close, then for the engine's closing exchange. */
	void done() throws Exception
	{
		WR_FT_FileTransferringDlg dlg = panel.getFileTransferDlg();
		// dlg is null if no transfer has run yet; otherwise its thread must be flagged stopped and
		// the dialog hidden. The 250 ms sleep covers the closing exchange.
		assertTrue("transfer ends", AppletHarness.waitFor(() -> (dlg == null) || (dlg.m_Thread.m_Stop && !dlg.isShowing())));
		Thread.sleep(250);
	}

	/** Waits for a dialog that says the text and clicks its button. */
	static void answer(String text, String button) throws Exception
	{
		Window[] w = new Window[1];
		// Scans every showing window for the text; if several match, the last one in the window
		// list is clicked.
		assertTrue(text, AppletHarness.waitFor(() -> {
			for (Window each : Window.getWindows())
				if (each.isShowing() && SessionHarness.contains(each, text))
					w[0] = each;
			return w[0] != null;
		}));
		SessionHarness.click(w[0], button);
	}

	/**
	 * Pastes an item and clicks Cancel mid-transfer: the stand-in answers only once the progress
	 * dialog is watched, and the dialog's first update, after the first chunk, holds the engine's
	 * thread until the click has been taken. The partial file goes; the cancel ends well within
	 * the two seconds after which the dialog's monitor thread would end it instead.
	 */
	void cancel(WR_FT_JTree from, WR_FT_JTree to, boolean cut, TreePath folder, TreePath item, File target) throws Exception
	{
		// held opens on the first label text change; taken opens only after the Cancel click has
		// disabled the button.
		CountDownLatch held = new CountDownLatch(1), taken = new CountDownLatch(1);
		WR_FT_FileTransferringDlg dlg;
		synchronized (s.host.m_Files)
		{
			paste(from, to, cut, folder, item);
			dlg = panel.getFileTransferDlg();
			for (JLabel label : all(dlg, JLabel.class))
				label.addPropertyChangeListener("text", e -> {
					// Only the first text change blocks, for at most ten seconds, so later updates
					// pass through.
					if (held.getCount() > 0)
					{
						held.countDown();
						try { taken.await(10, TimeUnit.SECONDS); } catch (InterruptedException x) { }
					}
				});
		}
		assertTrue("transfer starts", held.await(10, TimeUnit.SECONDS));
		// While held, at most the first 8192-byte chunk has reached the target.
		assertTrue(target.isFile() && (target.length() <= 8192));
		AbstractButton cancel = SessionHarness.button(dlg, "Cancel");
		SessionHarness.click(dlg, "Cancel");
		assertTrue(AppletHarness.waitFor(() -> !cancel.isEnabled()));
		// Releases the engine thread so it can act on the cancel.
		taken.countDown();
		done();
		waitGone(target);
	}

	/** Types a name into the tree's open editor and presses Enter. */
	static void type(WR_FT_JTree t, String name) throws Exception
	{
		// The rename editor is a JTextField inside the tree, so the test waits until both it and
		// editing mode exist.
		assertTrue("editing", AppletHarness.waitFor(() -> t.isEditing() && (AppletHarness.find(t, JTextField.class) != null)));
		AppletHarness.onEdt(() -> {
			JTextField field = AppletHarness.find(t, JTextField.class);
			field.setText(name);
			// Posting the action event commits the edit as Enter would.
			field.postActionEvent();
			return null;
		});
	}

	/**
	 * Unlike AppletHarness.find, collects every match and still descends into containers that
	 * match.
	 */
	static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	static WR_FT_DefaultMutableTreeNode node(TreePath p)
	{
		return (WR_FT_DefaultMutableTreeNode) p.getLastPathComponent();
	}

	/** An item in the top folder of a side: the stand-in's "/" or the local folder. */
	TreePath item(WR_FT_JTree t, String name) throws Exception
	{
		return (t == host) ? path(host, "/", name) : local(new File(localDir, name));
	}

	/** The local tree's path of a file, its folders expanded. */
	TreePath local(File f) throws Exception
	{
		List<String> names = new ArrayList<String>();
		// For example, /tmp/x/local/b.txt gives "/", "tmp", "x", "local", "b.txt": the names are
		// built top down, and the first listed root takes the place of the file's own root.
		for (File p = f.getAbsoluteFile(); p.getParentFile() != null; p = p.getParentFile())
			names.add(0, p.getName());
		names.add(0, File.listRoots()[0].getPath());
		return path(local, names.toArray(new String[0]));
	}

	/** Waits for each named node below the last, expanding as it goes. */
	static TreePath path(WR_FT_JTree t, String... names) throws Exception
	{
		// A one-element array lets the polling lambda advance the path.
		TreePath[] p = { new TreePath(t.getModel().getRoot()) };
		for (String name : names)
		{
			// Each poll expands the node if it is collapsed and looks for the child, since the
			// listing may not have arrived yet.
			assertTrue(name, AppletHarness.waitFor(() -> {
				if (!t.isExpanded(p[0]))
					t.expandPath(p[0]);
				TreeNode child = child(p[0], name);
				if (child != null)
					p[0] = p[0].pathByAddingChild(child);
				return child != null;
			}));
		}
		return p[0];
	}

	/** Waits for the folder to show none of the names. */
	static void gone(TreePath folder, String... names) throws Exception
	{
		for (String name : names)
			assertTrue(name + " gone", AppletHarness.waitFor(() -> child(folder, name) == null));
	}

	/**
	 * Children are matched by their toString text, which is the name shown in the tree.
	 */
	static TreeNode child(TreePath folder, String name)
	{
		TreeNode n = (TreeNode) folder.getLastPathComponent();
		for (int i = 0; i < n.getChildCount(); i++)
			if (n.getChildAt(i).toString().equals(name))
				return n.getChildAt(i);
		return null;
	}
}
