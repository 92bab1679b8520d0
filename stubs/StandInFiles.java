import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.AccessDeniedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the remote-control host's file side, which can't be had here; serves a folder named
 * on the command line. It answers WR_FT_Engine's packets: handle() takes one client packet (the
 * type byte and its payload) and returns the reply packets, each the type and its payload, in
 * order. The folder is the host's one drive, "/"; paths on the wire use '/' (or '\' after a "C:"
 * from PKT_DRIVES) and are relative to it, and a path that leads out of it, by ".." or a link, is
 * refused. Words and dwords are little-endian; strings end in 0 and are Cp850, as JAWUtil writes
 * and reads them. A failure is answered with one of the engine's X_ codes, and its Windows error
 * code is kept for PKT_ERROR. No compression: every chunk goes out, and must come in, plain.
 * <pre>
 *  client packet                                      reply
 *  81 status (12 bytes, ignored)                      81 options=LFN, background 0, version 12.0, caps dword
 *  30 drive types                                     30 count=1, type 3 (fixed), "/" 0
 *  0b drives                                          0b count word=1, 'C' (so the engine shows "C:\")
 *  0f dir count / 10 file count: path 0               0f / 10 count word
 *  21 dirs long / 20 files long: flags, mask, path 0  21 / 20 reserved word, mask word 0x131, then entries
 *                                                     (len word, attributes, size high, size low, name 0);
 *                                                     more packets of entries without the words if needed
 *  2c file info: flags word, path 0                   2c result dword (0 ok), mask 0x39 word, 0 word,
 *                                                     attributes, write FILETIME lo hi, size high, size low
 *  09 make folder: path 0, attributes                 09 result word
 *  11 delete / 15 remove folder: path 0, force byte   11 / 15 result word (a folder goes with its contents)
 *  12 rename: old 0, new 0, options word              12 result word
 *  13 copy / 2e move: from 0, to 0                    13 / 2e result dword (X_FEXISTS when the target is there)
 *  18 initxfer: compress word, type word, direction   18 chunk size word, compression word=0
 *  02 open: path 0                                    02 file number word, or an X_ code
 *  08 send: file number, chunk size word, compress,   08 chunk (size word, flags 0, data) per packet, in the
 *     reserved, start offset dword                       chunk size asked for; then 08 with size 0 for the end
 *  01 create: path 0, size, 6 dwords, attributes,     01 file number word, or an X_ code (X_FEXISTS when the
 *     overwrite byte, crash recovery byte                file is there and overwrite is 0)
 *  07 receive: file number, options byte, then        none
 *     chunks (size word, compress, reserved, data);
 *     later packets hold chunks only
 *  06 close: file number, success byte                06 result word (0 for a file sent from here, else only
 *                                                     for a whole upload)
 *  80 cancel: error word, flags word                  none; the transfer fails
 *  fe error                                           fe the Windows error code of the last failure, dword
 *  19 endxfer                                         19 result word=0
 * </pre>
 */
public class StandInFiles
{
	static final byte PKT_CREATE = 0x01;
	static final byte PKT_OPEN = 0x02;
	static final byte PKT_CLOSE = 0x06;
	static final byte PKT_RECEIVE = 0x07;
	static final byte PKT_SEND = 0x08;
	static final byte PKT_MD = 0x09;
	static final byte PKT_DRIVES = 0x0b;
	static final byte PKT_DIRCOUNT = 0x0f;
	static final byte PKT_FILECOUNT = 0x10;
	static final byte PKT_DELETE = 0x11;
	static final byte PKT_RENAME = 0x12;
	static final byte PKT_COPY = 0x13;
	static final byte PKT_REMDIR = 0x15;
	static final byte PKT_INITXFER = 0x18;
	static final byte PKT_ENDXFER = 0x19;
	static final byte PKT_FILESLONG = 0x20;
	static final byte PKT_DIRSLONG = 0x21;
	static final byte PKT_FILEINFO = 0x2c;
	static final byte PKT_MOVE = 0x2e;
	static final byte PKT_DRIVETYPES = 0x30;
	static final byte PKT_CANCEL = (byte) 0x80;
	static final byte PKT_STATUS = (byte) 0x81;
	static final byte PKT_ERROR = (byte) 0xfe;

	static final int X_OK = 0;
	static final int X_CANCEL = -6;
	static final int X_WRITERR = -7;
	static final int X_CREATE = -9;
	static final int X_FEXISTS = -19;
	static final int X_INVPATH = -20;
	static final int X_OPENERR = -22;
	static final int X_NO_ACCESS = -33;
	static final int X_FILENOTFOUND = -46;

	/** Windows error codes for PKT_ERROR, among those the engine has texts for */
	static final int ERROR_FILE_NOT_FOUND = 2;
	static final int ERROR_PATH_NOT_FOUND = 3;
	static final int ERROR_ACCESS_DENIED = 5;
	static final int ERROR_FILE_EXISTS = 80;

	/** XFERCAP_NEW_FILEOPS, ERRORS, CREATEOPTS and DRIVETYPES; version 12.0 adds the rest itself */
	static final int CAPS = 0x20000000 | 0x10000000 | 0x04000000 | 0x01000000;
	/** FD_ATTRIBUTES, FD_SIZEHIGH, FD_SIZELOW, FD_FILENAME: what the engine's listing parser reads */
	static final int LIST_MASK = 0x0131;
	/** FD_ATTRIBUTES, FD_WRITETIME, FD_SIZEHIGH, FD_SIZELOW: what the engine's file info asks for */
	static final int INFO_MASK = 0x0039;
	/** The chunk size offered in PKT_INITXFER; the engine sends its uploads in packets of this size. */
	static final int CHUNK = 8192;
	/** A reply packet, type and payload, must fit one ESC f frame. */
	static final int MAX_PACKET = 32767;
	/** The engine reads entry counts as signed words. */
	static final int MAX_ENTRIES = 32767;
	static final long FILETIME_1970 = 11644473600000L;
	static final Charset CHARSET = Charset.forName("Cp850");

	final Path		m_Root;
	/** The Windows error code of the last failure, for PKT_ERROR */
	int				m_iLastError = 0;
	int				m_iNextFileNo = 1;
	/** The one open file: its number (0 for none), path and stream */
	int				m_iFileNo = 0;
	Path			m_File;
	InputStream		m_In;
	OutputStream	m_Out;
	int				m_iAttributes;
	/** For an upload: the file number and options byte still to come */
	boolean			m_fHeader;
	boolean			m_fFailed;
	/** What the last counts were given for, so that the listing that follows matches them */
	String[]		m_CountedPath = new String[2];
	Path[][]		m_Counted = new Path[2][];

	public StandInFiles(File root) throws IOException
	{
		m_Root = root.toPath().toRealPath();
		if (!Files.isDirectory(m_Root))
			throw new IOException(root + " is not a folder");
	}

	/** Takes one client packet, type and payload, and returns the replies, each type and payload. */
	public synchronized List<byte[]> handle(byte[] p)
	{
		List<byte[]> replies = new ArrayList<byte[]>();
		try
		{
			if (p.length > 0)
				answer(p, replies);
		}
		catch (RuntimeException e)
		{
			System.err.println("StandInFiles: bad packet " + (p[0] & 0xff) + ": " + e);
		}
		return replies;
	}

	void answer(byte[] p, List<byte[]> replies)
	{
		byte type = p[0];
		switch (type)
		{
		case PKT_STATUS:
			closeFile(false);
			replies.add(packet(type).w(2).b(0).b(12).b(0).d(CAPS).bytes());
			break;
		case PKT_DRIVETYPES:
			replies.add(packet(type).b(1).b(3).s("/").bytes());
			break;
		case PKT_DRIVES:
			replies.add(packet(type).w(1).b('C').bytes());
			break;
		case PKT_DIRCOUNT:
		case PKT_FILECOUNT:
		{
			int i = (type == PKT_DIRCOUNT) ? 0 : 1;
			m_CountedPath[i] = string(p, 1);
			m_Counted[i] = list(m_CountedPath[i], i == 0);
			replies.add(packet(type).w(m_Counted[i].length).bytes());
			break;
		}
		case PKT_DIRSLONG:
		case PKT_FILESLONG:
			listing(type, string(p, 4), replies);
			break;
		case PKT_FILEINFO:
			replies.add(fileInfo(string(p, 3)));
			break;
		case PKT_MD:
			replies.add(packet(type).w(makeFolder(string(p, 1))).bytes());
			break;
		case PKT_DELETE:
		case PKT_REMDIR:
			// the force byte is last: the engine may pad the path with zeros
			replies.add(packet(type).w(delete(string(p, 1), p[p.length - 1] != 0)).bytes());
			break;
		case PKT_RENAME:
			replies.add(packet(type).w(copy(string(p, 1), string(p, second(p)), true)).bytes());
			break;
		case PKT_COPY:
		case PKT_MOVE:
			replies.add(packet(type).d(copy(string(p, 1), string(p, second(p)), type == PKT_MOVE)).bytes());
			break;
		case PKT_INITXFER:
			closeFile(false);
			replies.add(packet(type).w(CHUNK).w(0).bytes());
			break;
		case PKT_OPEN:
			replies.add(packet(type).w(open(string(p, 1))).bytes());
			break;
		case PKT_SEND:
			send(word(p, 1), word(p, 3), dword(p, 7), replies);
			break;
		case PKT_CREATE:
			// size, times, attributes, overwrite and crash recovery are the last 34 bytes
			replies.add(packet(type).w(create(string(p, 1), dword(p, p.length - 6), p[p.length - 2] != 0)).bytes());
			break;
		case PKT_RECEIVE:
			receive(p);
			break;
		case PKT_CLOSE:
			replies.add(packet(type).w(close(word(p, 1), p[3] != 0)).bytes());
			break;
		case PKT_CANCEL:
			m_fFailed = true;
			break;
		case PKT_ERROR:
			replies.add(packet(type).d(m_iLastError).bytes());
			break;
		case PKT_ENDXFER:
			closeFile(false);
			replies.add(packet(type).w(X_OK).bytes());
			break;
		default:
			System.err.println("StandInFiles: unknown packet " + (type & 0xff));
			break;
		}
	}

	/** The folders or the files in a folder, sorted by name; none when it can't be listed. */
	Path[] list(String path, boolean fDirs)
	{
		List<Path> entries = new ArrayList<Path>();
		try
		{
			File[] all = resolve(path).toFile().listFiles();
			if (null != all)
			{
				Arrays.sort(all);
				for (File f : all)
					if ((f.isDirectory() == fDirs) && (entries.size() < MAX_ENTRIES))
						entries.add(f.toPath());
			}
		}
		catch (IOException e)
		{
			// a folder that is not there, or outside the served one, is empty
		}
		return entries.toArray(new Path[0]);
	}

	void listing(byte type, String path, List<byte[]> replies)
	{
		int i = (type == PKT_DIRSLONG) ? 0 : 1;
		Path[] entries = path.equals(m_CountedPath[i]) ? m_Counted[i] : list(path, i == 0);
		m_CountedPath[i] = null;
		Packet out = packet(type).w(0).w(LIST_MASK);
		for (Path entry : entries)
		{
			byte[] name = entry.getFileName().toString().getBytes(CHARSET);
			if (out.size() + 2 + 12 + name.length + 1 > MAX_PACKET)
			{
				replies.add(out.bytes());
				out = packet(type);
			}
			long size = Files.isDirectory(entry) ? 0 : entry.toFile().length();
			out.w(12 + name.length + 1).d(attributes(entry)).d((int) (size >>> 32)).d((int) size).s(name);
		}
		replies.add(out.bytes());
	}

	byte[] fileInfo(String path)
	{
		try
		{
			Path f = resolve(path);
			if (!Files.exists(f))
				return packet(PKT_FILEINFO).d(fail(X_FILENOTFOUND, ERROR_FILE_NOT_FOUND)).bytes();
			long size = Files.isDirectory(f) ? 0 : Files.size(f);
			long time = (Files.getLastModifiedTime(f).toMillis() + FILETIME_1970) * 10000L;
			return packet(PKT_FILEINFO).d(X_OK).w(INFO_MASK).w(0).d(attributes(f)).d((int) time).d((int) (time >>> 32))
					.d((int) (size >>> 32)).d((int) size).bytes();
		}
		catch (IOException e)
		{
			return packet(PKT_FILEINFO).d(fail(e, X_FILENOTFOUND)).bytes();
		}
	}

	int makeFolder(String path)
	{
		try
		{
			Files.createDirectory(resolve(path));
			return X_OK;
		}
		catch (NoSuchFileException e)
		{
			return fail(X_INVPATH, ERROR_PATH_NOT_FOUND);
		}
		catch (IOException e)
		{
			return fail(e, X_CREATE);
		}
	}

	/** Deletes a file, or a folder with its contents. Refused access asks the engine to force it. */
	int delete(String path, boolean fForce)
	{
		try
		{
			Path f = resolve(path);
			if (!Files.exists(f, LinkOption.NOFOLLOW_LINKS))
				return fail(X_FILENOTFOUND, ERROR_FILE_NOT_FOUND);
			if (f.equals(m_Root))
				throw new AccessDeniedException(path);
			Files.walkFileTree(f, new SimpleFileVisitor<Path>()
			{
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
				{
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException
				{
					if (null != e)
						throw e;
					Files.delete(dir);
					return FileVisitResult.CONTINUE;
				}
			});
			return X_OK;
		}
		catch (IOException e)
		{
			return fail(e, X_WRITERR);
		}
	}

	/** Copies, moves or renames; a target that exists is refused. */
	int copy(String from, String to, boolean fMove)
	{
		try
		{
			Path source = resolve(from);
			Path target = resolve(to);
			if (!Files.exists(source, LinkOption.NOFOLLOW_LINKS))
				return fail(X_FILENOTFOUND, ERROR_FILE_NOT_FOUND);
			if (Files.exists(target, LinkOption.NOFOLLOW_LINKS))
				return fail(X_FEXISTS, ERROR_FILE_EXISTS);
			if (fMove)
				Files.move(source, target);
			else
				Files.copy(source, target);
			return X_OK;
		}
		catch (IOException e)
		{
			return fail(e, X_CREATE);
		}
	}

	/** Opens a file to send: its number, or an X_ code. */
	int open(String path)
	{
		closeFile(false);
		try
		{
			Path f = resolve(path);
			if (!Files.exists(f))
				return fail(X_FILENOTFOUND, ERROR_FILE_NOT_FOUND);
			if (Files.isDirectory(f))
				return fail(X_OPENERR, ERROR_ACCESS_DENIED);
			m_In = Files.newInputStream(f);
			return opened(f);
		}
		catch (IOException e)
		{
			return fail(e, X_OPENERR);
		}
	}

	/** Sends the open file from iOffset in chunks of iChunk bytes, then the empty chunk that ends it. */
	void send(int iFileNo, int iChunk, int iOffset, List<byte[]> replies)
	{
		iChunk = Math.max(1, Math.min(iChunk & 0xffff, MAX_PACKET - 4));
		byte[] data = new byte[iChunk];
		try
		{
			if ((iFileNo == m_iFileNo) && (null != m_In))
			{
				m_In.skip(iOffset & 0xffffffffL);
				for (int n; (n = read(m_In, data)) > 0; )
					replies.add(packet(PKT_SEND).w(n).b(0).s(Arrays.copyOf(data, n), false).bytes());
			}
		}
		catch (IOException e)
		{
			fail(e, X_OPENERR);
			m_fFailed = true;
		}
		replies.add(packet(PKT_SEND).w(0).b(0).bytes());
	}

	/** Creates a file to receive: its number, or an X_ code. */
	int create(String path, int iAttributes, boolean fOverwrite)
	{
		closeFile(false);
		try
		{
			Path f = resolve(path);
			if (Files.isDirectory(f))
				return fail(X_CREATE, ERROR_ACCESS_DENIED);
			if (Files.exists(f) && !fOverwrite)
				return fail(X_FEXISTS, ERROR_FILE_EXISTS);
			m_Out = Files.newOutputStream(f);
			m_iAttributes = iAttributes;
			m_fHeader = true;
			return opened(f);
		}
		catch (NoSuchFileException e)
		{
			return fail(X_INVPATH, ERROR_PATH_NOT_FOUND);
		}
		catch (IOException e)
		{
			return fail(e, X_CREATE);
		}
	}

	/** Writes the chunks of an upload packet; the first packet starts with the file number and options. */
	void receive(byte[] p)
	{
		int i = 1;
		if (m_fHeader)
		{
			if (word(p, 1) != m_iFileNo)
				return;
			m_fHeader = false;
			i = 4;
		}
		if ((null == m_Out) || m_fFailed)
			return;
		try
		{
			while (i + 4 <= p.length)
			{
				int n = Math.min(word(p, i) & 0xffff, p.length - i - 4);
				if (0 != p[i + 2])
					throw new IOException("compressed chunk");
				m_Out.write(p, i + 4, n);
				i += 4 + n;
			}
		}
		catch (IOException e)
		{
			fail(e, X_WRITERR);
			m_fFailed = true;
		}
	}

	int close(int iFileNo, boolean fSuccess)
	{
		if ((0 == iFileNo) || (iFileNo != m_iFileNo))
			return X_CANCEL;
		// a file sent from here closes well, however far the client took it
		boolean fSent = (null != m_In);
		return (closeFile(fSuccess && !m_fFailed) || fSent) ? X_OK : X_CANCEL;
	}

	/** Closes the open file; an upload that did not succeed is deleted. @return whether all went well */
	boolean closeFile(boolean fSuccess)
	{
		try
		{
			if (null != m_In)
				m_In.close();
			if (null != m_Out)
			{
				m_Out.close();
				if (!fSuccess)
					Files.deleteIfExists(m_File);
				else if (0 != (m_iAttributes & 1))
					m_File.toFile().setWritable(false, false);
			}
		}
		catch (IOException e)
		{
			fail(e, X_WRITERR);
			fSuccess = false;
		}
		m_In = null;
		m_Out = null;
		m_File = null;
		m_iFileNo = 0;
		m_fHeader = false;
		m_fFailed = false;
		return fSuccess;
	}

	int opened(Path f)
	{
		m_File = f;
		m_iFileNo = m_iNextFileNo;
		m_iNextFileNo = (m_iNextFileNo % 32767) + 1;
		return m_iFileNo;
	}

	/**
	 * The served folder's path for a path on the wire, or AccessDeniedException for one that leads
	 * out of it by ".." or a link, and NoSuchFileException for one whose folder is not there.
	 */
	Path resolve(String path) throws IOException
	{
		String s = path.replace('\\', '/');
		if ((s.length() >= 2) && (s.charAt(1) == ':'))
			s = s.substring(2);
		Path f = m_Root;
		for (String part : s.split("/"))
		{
			if (part.equals(".."))
				throw new AccessDeniedException(path);
			if (!part.isEmpty() && !part.equals("."))
				f = f.resolve(part);
		}
		Path real = Files.exists(f, LinkOption.NOFOLLOW_LINKS) ? f.toRealPath() : f.getParent().toRealPath().resolve(f.getFileName());
		if (!real.startsWith(m_Root))
			throw new AccessDeniedException(path);
		return f;
	}

	static int attributes(Path f)
	{
		File file = f.toFile();
		return (file.isDirectory() ? 0x10 : 0x20) | (file.canWrite() ? 0 : 1) | (file.isHidden() ? 2 : 0);
	}

	/** Keeps the Windows error code for PKT_ERROR. @return the X_ code */
	int fail(int iResult, int iWin32)
	{
		m_iLastError = iWin32;
		return iResult;
	}

	int fail(IOException e, int iResult)
	{
		if (e instanceof NoSuchFileException)
			return fail(X_FILENOTFOUND, ERROR_FILE_NOT_FOUND);
		if (e instanceof FileAlreadyExistsException)
			return fail(X_FEXISTS, ERROR_FILE_EXISTS);
		if ((e instanceof AccessDeniedException) || (e instanceof DirectoryNotEmptyException))
			return fail(X_NO_ACCESS, ERROR_ACCESS_DENIED);
		return fail(iResult, ERROR_ACCESS_DENIED);
	}

	static int read(InputStream in, byte[] data) throws IOException
	{
		int n = 0;
		for (int r; (n < data.length) && ((r = in.read(data, n, data.length - n)) > 0); )
			n += r;
		return n;
	}

	/** The string at i, up to its 0 or the end */
	static String string(byte[] p, int i)
	{
		int end = i;
		while ((end < p.length) && (0 != p[end]))
			end++;
		return new String(p, i, end - i, CHARSET);
	}

	/** Where the second string starts: past the first one's 0 and any padding zeros after it */
	static int second(byte[] p)
	{
		int i = 1;
		while ((i < p.length) && (0 != p[i]))
			i++;
		while ((i < p.length) && (0 == p[i]))
			i++;
		return i;
	}

	static int word(byte[] p, int i)
	{
		return (short) ((p[i] & 0xff) | ((p[i + 1] & 0xff) << 8));
	}

	static int dword(byte[] p, int i)
	{
		return (word(p, i) & 0xffff) | (word(p, i + 2) << 16);
	}

	static Packet packet(byte type)
	{
		return new Packet().b(type);
	}

	/** A reply packet being written */
	static class Packet extends ByteArrayOutputStream
	{
		Packet b(int v)
		{
			write(v);
			return this;
		}

		Packet w(int v)
		{
			return b(v).b(v >> 8);
		}

		Packet d(int v)
		{
			return w(v).w(v >> 16);
		}

		Packet s(String v)
		{
			return s(v.getBytes(CHARSET));
		}

		Packet s(byte[] v)
		{
			return s(v, true);
		}

		Packet s(byte[] v, boolean fZero)
		{
			write(v, 0, v.length);
			return fZero ? b(0) : this;
		}

		byte[] bytes()
		{
			return toByteArray();
		}
	}
}
