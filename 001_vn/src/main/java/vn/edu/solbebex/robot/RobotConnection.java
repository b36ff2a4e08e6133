/*
 * Wraps one password-authenticated SSH session to the robot and drives it from the GUI, reporting
 * progress and failures through MainWindow.appendLog instead of throwing. connect must succeed
 * before any other method, since each one opens a fresh channel on the stored session. Files go
 * over an SFTP channel, while compiling, moving, deleting and unzipping type shell commands into a
 * shell channel, with every path passed through quote. deleteFile and unzipFile wait for their
 * channel to close, so a later call does not start before they finish.
 */
package vn.edu.solbebex.robot;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Scanner;

import vn.edu.solbebex.robot.view.gui.MainWindow;

public final class RobotConnection {

    private Session session;
    private String password;
    private MainWindow gui;
    private int port;
    private String host;
    private String user;

    /**
     * Only stores the settings; no network traffic happens until connect.
     */
    public RobotConnection(String host, int port, String user, String password, MainWindow gui) {
        session = null;

        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.gui = gui;
    }

    public final boolean connect() {
        JSch jsch = new JSch();
        try {
            session = jsch.getSession(user, host, port);
            session.setPassword(password);

            Properties pp = new Properties();
            // Lets connect proceed without the host's key having to be known in advance.
            pp.put("StrictHostKeyChecking", "no");
            session.setConfig(pp);

            session.connect();
            return true;
        } catch (JSchException jsche) {
            gui.appendLog(true, "Không thể tạo kết nối tới robot");
            jsche.printStackTrace();
            // A false result leaves session set but unconnected, so callers should check it before
            // using the other methods.
            return false;
        }
    }

    public final void uploadFile(String LOCALFILE, String REMOTEDIR) {
        Channel channel = null;
        ChannelSftp channelSftp = null;
        FileInputStream fis = null;
        gui.appendLog(false, "Đang sao chép tập tin: " + LOCALFILE);
        try {
            // SFTP
            channel = session.openChannel("sftp");
            channel.connect();
            channelSftp = (ChannelSftp) channel;
            // Only the local file's name is kept, so LOCALFILE may be any path while the copy
            // lands directly in REMOTEDIR.
            channelSftp.cd(REMOTEDIR);
            File f = new File(LOCALFILE);
            fis = new FileInputStream(f);
            channelSftp.put(fis, f.getName());
        } catch (JSchException e) {
            e.printStackTrace();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
            gui.appendLog(true, "Không tìm thấy tập tin " + LOCALFILE);
        } catch (SftpException e) {
            e.printStackTrace();
            gui.appendLog(true, "Lỗi trong quá trình truyền tải tập tin: " + LOCALFILE);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException i) {
                    i.printStackTrace();
                }
            }
            if (channelSftp != null) {
                channelSftp.disconnect();
            }
            if (channel != null) {
                channel.disconnect();
                gui.appendLog(false, "Hoàn thành quá trình truyền tải tập tin: " + LOCALFILE);
            }
        }
    }

    public final void compileProgram(String WORKDIR, String COMPFILE) {
        Channel channel = null;

        try {
            channel = session.openChannel("shell");

            OutputStream myout = channel.getOutputStream();
            PrintStream out = new PrintStream(myout, true);

            /* Create reader to get ROBOT's --console output */
            channel.connect();

            // The reader is created after connect so it reads the shell's output, which is echoed
            // line by line into the log.
            Scanner reader = new Scanner(channel.getInputStream());
            boolean done = false;
            gui.appendLog(false, "Đang biên dịch chương trình");
            out.println("cd " + quote(WORKDIR));
            out.println("fpc " + quote(COMPFILE));
            // exit makes the shell end after the compiler, so the input stream reaches its end and
            // hasNextLine returns false if no completion line is seen.
            out.println("exit");
            // Forward compiler output until it reports completion or the stream ends
            while (!done) {
                if (reader.hasNextLine()) {
                    String dialog = reader.nextLine();
                    gui.appendLog(false, dialog);
                    // A line mentioning either compiler status ends the loop early, before the
                    // shell's own closing output is read.
                    if (dialog.indexOf("Compilation aborted") > 0
                            || dialog.indexOf("compiled") > 0) {
                        done = true;
                    }
                } else {
                    done = true;
                }
            }
            reader.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            gui.appendLog(true, e.getMessage());
        } finally {
            if (channel != null) {
                channel.disconnect();
            }
        }
    }

    public final void moveFile(String source, String target) {
        try {
            Channel channel = session.openChannel("shell");

            OutputStream myout = channel.getOutputStream();

            PrintStream out = new PrintStream(myout, true);
            channel.connect();

            out.println("mv " + quote(source) + " " + quote(target));
            // The method returns right after sending the command without waiting for the channel
            // to close, so the move may still be running when the next call starts.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            gui.appendLog(true, e.getMessage());
        }
    }

    public final void deleteFile(String name, String path) {
        try {
            Channel channel = session.openChannel("shell");
            OutputStream myout = channel.getOutputStream();

            PrintStream out = new PrintStream(myout, true);
            channel.connect();
            // rm -rf removes name under path recursively, and the whole joined path is quoted as
            // one word.
            out.println("rm -rf " + quote(path + "/" + name));
            out.close();
            // The next command must not start before this one has ended.
            while (!channel.isClosed()) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            gui.appendLog(true, e.getMessage());
        }
    }

    public final void unzipFile(String dir, String zipFile) {
        try {
            Channel channel = session.openChannel("shell");

            OutputStream myout = channel.getOutputStream();

            PrintStream out = new PrintStream(myout, true);
            channel.connect();
            out.println("cd " + quote(dir));
            // zipFile is resolved relative to dir because of the cd sent before it.
            out.println("unzip " + quote(zipFile));
            out.close();
            // The next command must not start before this one has ended.
            while (!channel.isClosed()) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            gui.appendLog(true, e.getMessage());
        }
    }

    /* One word for the robot's shell, whatever spaces or quotes the name holds. */
    private static String quote(String s) {
        // Each embedded single quote becomes '\'' which closes the quoted run, adds an escaped
        // quote and reopens it, so it's turns into 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
