/*
 * Starts ZooKeeper first, because the broker's configuration names ZooKeeper's port, and then the
 * broker. Both bind port 0, and the real ports are read back after startup into the connect and
 * bootstrap strings that tests read through the getters. close stops the broker before ZooKeeper.
 */
package com.galtetix.ts.util.kafka;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Properties;

import kafka.metrics.KafkaMetricsReporter;
import kafka.server.KafkaConfig;
import kafka.server.KafkaServer;

import org.apache.kafka.common.network.ListenerName;
import org.apache.kafka.common.protocol.SecurityProtocol;
import org.apache.kafka.common.utils.Time;
import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

import scala.Option;
import scala.collection.JavaConversions;

/**
 * A ZooKeeper server and one Kafka broker in this process, on free loopback ports, with their
 * data under the given directory. Topics are created on first use with one partition.
 */
public class KafkaBrokerOnLoopback implements AutoCloseable {

    private final NIOServerCnxnFactory zooKeeper;
    private final KafkaServer broker;
    private final String bootstrapServers;
    private final String zooKeeperConnect;

    public KafkaBrokerOnLoopback(File dir) throws Exception {
        // Snapshots and transaction logs share one directory; 500 is ZooKeeper's tick time in
        // milliseconds.
        ZooKeeperServer zooKeeperServer = new ZooKeeperServer(new File(dir, "zookeeper"), new File(dir, "zookeeper"), 500);
        zooKeeper = new NIOServerCnxnFactory();
        // Port 0 lets the OS pick a free port; 16 is the limit on client connections.
        zooKeeper.configure(new InetSocketAddress("127.0.0.1", 0), 16);
        zooKeeper.startup(zooKeeperServer);
        zooKeeperConnect = "127.0.0.1:" + zooKeeper.getLocalPort();

        Properties config = new Properties();
        config.put("zookeeper.connect", zooKeeperConnect);
        config.put("broker.id", "0");
        // As with ZooKeeper, port 0 is replaced by the bound port, which is read after startup.
        config.put("listeners", "PLAINTEXT://127.0.0.1:0");
        config.put("log.dirs", new File(dir, "kafka").getPath());
        config.put("num.partitions", "1");
        // There is only one broker, so the offsets topic needs a replication factor of 1; the
        // library default of 3 would leave it impossible to create.
        config.put("offsets.topic.replication.factor", "1");
        config.put("offsets.topic.num.partitions", "1");
        // Consumers joining a group are assigned partitions without the initial rebalance wait.
        config.put("group.initial.rebalance.delay.ms", "0");
        // No thread name prefix and no metrics reporters are passed.
        broker = new KafkaServer(KafkaConfig.fromProps(config), Time.SYSTEM, Option.<String>empty(),
                JavaConversions.asScalaBuffer(Collections.<KafkaMetricsReporter>emptyList()));
        broker.startup();
        // boundPort gives the real listener port only once startup has run.
        bootstrapServers = "127.0.0.1:" + broker.boundPort(ListenerName.forSecurityProtocol(SecurityProtocol.PLAINTEXT));
    }

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public String getZooKeeperConnect() {
        return zooKeeperConnect;
    }

    @Override
    public void close() {
        broker.shutdown();
        // Waits for the broker to finish stopping before ZooKeeper, which the broker talks to
        // while it shuts down, goes away.
        broker.awaitShutdown();
        zooKeeper.shutdown();
    }
}
