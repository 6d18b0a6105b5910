/*
 * Serves video files under a root directory to HTTP clients on the loopback interface,
 * transforming every chunk with a byte-wise XOR before sending it. The constructor starts an
 * accept loop on a cached thread pool. Each accepted socket becomes a connection task that is
 * added to a shared synchronized list and runs on its own thread. A connection reads the request
 * header, takes the start offset from a Range header and the file path from the VideoInfo query
 * parameter, then sends a 206 partial response and streams the file from that offset. stop cancels
 * the loop and every listed connection, and seekTo moves the file position of the first listed
 * connection while it streams.
 */
package com.dorrevio.zhongyuzhongyi.downloader.ReadByStreamService;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoStreamServer {

    /**
     * Size of each connection's buffer, so both the request header and each file chunk are read in
     * pieces of at most 1 MiB.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private final ExecutorService executor;
    private final AcceptLoop acceptLoop;
    private final List<CancellableTask> clients;
    private final File root;

    /**
     * Flips every byte of the backing array, not just those between position and limit. Bytes past
     * the limit are never written to the socket. The cast to byte means only the low 8 bits of xor
     * affect the result.
     */
    private void xorBytes(ByteBuffer buffer,int xor) {
        byte[] data = buffer.array();
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ xor);
        }
    }

    /**
     * 监听服务
     */
    private class AcceptLoop extends CancellableTask {

        private final int port;
        private final int backlog;

        private ServerSocketChannel serverChannel;

        /**
         * Holds the most recently accepted socket; ownership passes to its ClientConnection.
         */
        SocketChannel currentChannel;

        public AcceptLoop(int port, int backlog) {
            this.port = port;
            this.backlog = backlog;
        }

        @Override
        public void run() {
            try {
                serverChannel = ServerSocketChannel.open();
                // In non-blocking mode accept returns null when no connection is waiting, so the
                // loop keeps polling and can notice cancellation.
                serverChannel.configureBlocking(false);
                // Binding to the loopback address means only processes on this device can connect.
                serverChannel.socket().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), backlog);
                while (!isCancelled()) {
                    currentChannel = serverChannel.accept();
                    if (currentChannel == null)
                        continue;
                    try {
                        // Non-blocking reads can return 0 and writes can be partial, which is why
                        // the read and write loops below repeat.
                        currentChannel.configureBlocking(false);
                        ClientConnection connection = new ClientConnection(clients, currentChannel);
                        clients.add(connection);
                        executor.submit(connection);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including cancellation and bind failure, so the port is
                // released.
                closeQuietly(serverChannel);
            }
        }

    }

    /**
     * 处理单个客户端连接
     */
    private class ClientConnection extends CancellableTask {

        private final SocketChannel socket;
        private ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        private final List<CancellableTask> clients;
        FileChannel fileChannel = null;

        public ClientConnection(List<CancellableTask> clients, SocketChannel socket) {
            this.clients = clients;
            this.socket = socket;
        }

        /**
         * Takes the text between the last '=' and the last '-' of the first line containing
         * "Range". For example, "Range: bytes=1000-" gives 1000. Without such a line the start is
         * 0.
         */
        private long parseRangeStart(String request) {
            if (TextUtils.isEmpty(request)) {
                return 0;
            }
            String[] splits = request.split("\r\n");
            for (String line : splits) {
                if (line.contains("Range")) {
                    return Long.valueOf(line.substring(line.lastIndexOf("=") + 1, line.lastIndexOf("-")));
                }
            }
            return 0;
        }

        /**
         * 截取请求行中从“?”到“ HTTP”之前的查询串，
         * 格式如：?VideoInfo=[视频文件路径]。
         */
        private String parseVideoPath(String request) {
            if (TextUtils.isEmpty(request)) {
                return "";
            }
            // For "GET /v?VideoInfo=a.mp4 HTTP/1.1" this yields "?VideoInfo=a.mp4"; the leading
            // '?' is kept and stripped by run.
            String path = request.substring(request.indexOf("?"), request.indexOf(" HTTP"));
            return path;
        }

        private String readRequest() {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            buffer.clear();
            try {
                // Reads until the blank line that ends the HTTP header, end of stream, or
                // cancellation. A non-blocking read of 0 bytes appends nothing and loops again.
                // Returns null only on an IOException.
                while (((i = socket.read(buffer)) >= 0) && !isCancelled()) {
                    buffer.flip();
                    builder.append(new String(buffer.array(), 0, i));
                    buffer.clear();
                    if (builder.indexOf("\r\n\r\n") >= 0) {
                        break;
                    }
                }
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void cancel() {
            super.cancel();
            // Also drops this connection from the shared list, so seekTo stops reaching it.
            clients.remove(this);
            new StringBuilder().append(clients.size()).append("");
        }

        public FileChannel getFileChannel() {
            return fileChannel;
        }

        /**
         * 响应视频发送request
         */
        private void streamFile(String path, long start) {
            try {
                File file = new File(path);
                // Only files inside the download folder are served.
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    return;
                }
                // Kept in a field so seekTo, running on another thread, can move its position
                // mid-stream.
                fileChannel = new RandomAccessFile(file, "r").getChannel();
                long totalLength = fileChannel.size();
                // With a 5000-byte file and start 1000, this gives Content-Length 4000 and
                // Content-Range bytes 1000-4999/5000.
                StringBuffer response = new StringBuffer()
                        .append("HTTP/1.1 206 Partial Content\r\n")
                        .append("Content-Type: video/mp4\r\n")
                        .append("Connection: Keep-Alive\r\n")
                        .append("Accept-Ranges: bytes\r\n")
                        .append("Content-Length: " + (totalLength - start) + "\r\n")
                        .append("Content-Range: bytes " + start + "-" + (totalLength - 1) + "/" + totalLength + "\r\n")
                        .append("\r\n");
                buffer.clear();
                buffer.put(response.toString().getBytes());
                // flip returns this same buffer, so b tracks how much of the header the writes
                // have consumed.
                Buffer b = buffer.flip();
                while (b.hasRemaining() && !isCancelled()) {
                    socket.write(buffer);
                }
                buffer.clear();
                fileChannel.position(start);
                // The next read starts wherever the channel's position is, so a seekTo between
                // chunks changes which bytes follow.
                while (fileChannel.read(buffer) != -1 && !isCancelled()) {
                    Buffer b1 = buffer.flip();
                    xorBytes(buffer, 19920312);
                    while (b1.hasRemaining() && !isCancelled()) {
                        socket.write(buffer);
                    }
                    buffer.clear();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fileChannel);
            }
        }

        /**
         * 接收指令
         */
        @Override
        public void run() {
            // A request is served only if it contains GET. Each VideoInfo parameter whose value
            // splits into exactly two parts on '=' is URL-decoded as UTF-8 and streamed in turn.
            String request = readRequest();
            if (!TextUtils.isEmpty(request) && request.contains("GET") && !isCancelled()) {
                long start = parseRangeStart(request);
                String path = parseVideoPath(request);
                if (!TextUtils.isEmpty(path)) {
                    String[] pathInfo = path.substring(1, path.length()).split("&");
                    for (String info: pathInfo) {
                        if (info.startsWith("VideoInfo")) {
                            String[] video = info.split("=");
                            if (video.length == 2) {
                                try {
                                    streamFile(URLDecoder.decode(video[1], "utf-8"), start);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // Runs whether or not anything was streamed, so every connection closes its socket and
            // leaves the list after one request.
            closeQuietly(socket);
            cancel();
        }
    }

    /**
     * 关闭流
     */
    public void closeQuietly(Closeable closeable) {
        // Null is ignored, and close failures are printed instead of thrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动流媒体服务，只发送 root 目录下的文件
     */
    public VideoStreamServer(File root) {
        this.root = root;
        // Synchronized because the accept thread adds, connection threads remove, and stop
        // iterates from the caller's thread.
        this.clients = Collections.synchronizedList(new ArrayList<CancellableTask>());
        // A cached pool gives the accept loop and each connection a thread of its own.
        this.executor = Executors.newCachedThreadPool();
        // Starts listening as soon as the object is built; there is no separate start call.
        acceptLoop = new AcceptLoop(8888, 1024);
        executor.submit(acceptLoop);
    }

    /**
     * 关闭流媒体服务
     */
    public void stop() {
        acceptLoop.cancel();
        // Iterating a synchronized list requires holding its lock. Removing through the iterator
        // first makes the connection's own remove in cancel a no-op.
        synchronized (clients) {
            Iterator<CancellableTask> iterator = clients.iterator();
            while (iterator.hasNext()) {
                CancellableTask task = iterator.next();
                iterator.remove();
                task.cancel();
            }
        }
        // Accepts no new tasks. Running ones end once they see their cancelled flag.
        executor.shutdown();
    }

    /**
     * 拖拽进度条时调整第一个连接的文件读取位置
     */
    public void seekTo(int position) {
        try {
            ((ClientConnection) clients.get(0)).getFileChannel().position(position);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
