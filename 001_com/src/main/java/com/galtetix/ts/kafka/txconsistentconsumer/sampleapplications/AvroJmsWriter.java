/*
 * Reads transactionally consistent records from Kafka and republishes each one as a JMS text
 * message on a topic found through JNDI. The command line builds the consumer configuration and a
 * start bookmark; the constructor loads the consumer properties file and the JNDI properties file
 * and sets up Avro deserializers for keys and values. The consume method opens the JMS topic
 * connection, seeks to the bookmark and polls in a loop, publishing each batch. It then stops
 * after a set number of empty polls and prints the DML and commit counts.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.sampleapplications;

import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordIf;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerConfiguration;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerException;
import com.galtetix.ts.kafka.txconsistentconsumer.api.TxConsistentConsumer;
import com.galtetix.ts.kafka.txconsistentconsumer.api.TxConsistentConsumerImpl;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.Bookmark;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.TxConsistentConsumerBookmarkBuilder;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.trace.Trace;

import io.confluent.kafka.serializers.KafkaAvroDeserializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.kafka.clients.consumer.ConsumerRecord;

public class AvroJmsWriter {

	private static final String TOPIC_NAME = "topicname";
	private static final String INITIAL_CONTEXT_FACTORY = "initialcontextfactory";
	private static final String PROVIDER_URL = "providerurl";
	private static final String TOPIC_CONNECTION_FACTORY = "topicconnectionfactory";

	/**
	 * Schema registry address read from the consumer properties file; null if that file could not
	 * be read.
	 */
	private final String schemaUrl;
	private final TxConsistentConsumer<byte[], byte[]> api;
	private final Bookmark startBookmark;
	private KafkaAvroDeserializer keyDeserializer;
	private KafkaAvroDeserializer valueDeserializer;
	/**
	 * Counted in publishRecordsToJms and reported by consume when it ends.
	 */
	private int numberOfDmlOps = 0;
	private int numberOfCommitOps = 0;
	private long startTime = 0;
	private Properties jmsProps;
	/**
	 * Remaining empty polls tolerated before consume stops; only counted down when checkForWaits
	 * is set.
	 */
	private int numberOfWaits;
	/**
	 * True only when a positive wait count was given; with 0 the poll loop never ends on its own.
	 */
	private boolean checkForWaits;
	private TopicConnection jmsConnection;
	private TopicSession jmsSession;
	private TopicPublisher jmsPublisher;

	public AvroJmsWriter(TxConsistentConsumer<byte[], byte[]> api, Bookmark startBookmark, String jndiConfigFilePath,
			int numberOfWaits) {
		// Read and I/O errors on either properties file are traced and swallowed, so construction
		// continues with empty properties.
		Properties consumerProps = new Properties();
		FileInputStream configFileStream = null;
		try {
			String kafkaProducerConfigFilePath = TsProperties.getTxConsistentConsumerConfigFilePath();
			configFileStream = new FileInputStream(kafkaProducerConfigFilePath);
			consumerProps.load(configFileStream);
		} catch (FileNotFoundException e) {
			Trace.traceAlways(e);
		} catch (IOException e) {
			Trace.traceAlways(e);
		} finally {
			close(configFileStream);
		}

		jmsProps = new Properties();
		FileInputStream jndiFileStream = null;
		try {
			jndiFileStream = new FileInputStream(jndiConfigFilePath);
			jmsProps.load(jndiFileStream);
			jndiFileStream.close();
		} catch (FileNotFoundException e) {
			Trace.traceAlways(e);
		} catch (IOException e) {
			Trace.traceAlways(e);
		} finally {
			close(jndiFileStream);
		}
		schemaUrl = consumerProps.getProperty("schema.registry.url");

		this.api = api;
		this.numberOfWaits = numberOfWaits;
		this.checkForWaits = (numberOfWaits > 0);
		// Both deserializers use the registry with generic (non-specific) Avro records; the second
		// configure argument marks one as the key deserializer and the other as the value
		// deserializer.
		Map<String, Object> keyDeserializerConfig = new HashMap<String, Object>();
		keyDeserializerConfig.put("schema.registry.url", schemaUrl);
		keyDeserializerConfig.put("specific.avro.reader", "false");
		keyDeserializer = new KafkaAvroDeserializer();
		keyDeserializer.configure(keyDeserializerConfig, true);

		Map<String, Object> valueDeserializerConfig = new HashMap<>();
		valueDeserializerConfig.putAll(keyDeserializerConfig);
		valueDeserializerConfig.put("specific.avro.reader", "false");
		valueDeserializer = new KafkaAvroDeserializer();
		valueDeserializer.configure(valueDeserializerConfig, false);
		this.startBookmark = startBookmark;
	}

	/**
	 * Closes a stream that may be null because opening it failed; a failure to close is only
	 * traced.
	 */
	private void close(FileInputStream configFileStream) {
		try {
			if (configFileStream != null) {
				configFileStream.close();
			}
		} catch (IOException e) {
			Trace.trace(e);
		}
	}

	/**
	 * Runs until the wait budget is used up. Only a null result from poll counts as an empty poll;
	 * any returned list, even an empty one, is published and leaves the budget unchanged. For
	 * example, with 2 waits the first two null polls each sleep one second (2 to 1, 1 to 0), and
	 * the third stops the loop.
	 */
	public void consume()
			throws TxConsistentConsumerException, IOException, JMSException, NamingException {
		initJms();
		boolean stopDumping = false;
		startTime = System.currentTimeMillis();
		long totalRunTime = 0;
		// Positions the consumer before the first poll so that reading starts at the chosen
		// bookmark.
		api.seek(startBookmark);
		while (!stopDumping) {
			List<TopicRecordIf<byte[], byte[]>> records = api.poll(5000L);
			if (records != null) {
				publishRecordsToJms(records, jmsPublisher);
			} else {
				if (checkForWaits) {
					if (numberOfWaits == 0) {
						stopDumping = true;
					} else {
						numberOfWaits--;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}
		// Elapsed time includes the final empty polls and the one-second sleeps, so the rate
		// printed below includes that idle time.
		totalRunTime = System.currentTimeMillis() - startTime;

		// Print total number of dmls and commits received
		System.out.println("Number of Dml operations = " + (numberOfDmlOps) + " Number of commit operations = "
				+ numberOfCommitOps + " Time (ms): " + totalRunTime);
		System.out.println(
				"Number of Dml operations per sec = " + (numberOfDmlOps * 1000L) / (totalRunTime));
		// Resources are released only after a normal end of the loop. The JMS objects are closed
		// in reverse order of creation: publisher, then session, then connection.
		api.close();
		jmsPublisher.close();
		jmsSession.close();
		jmsConnection.close();
	}

	/**
	 * Must run before any publishing, since it sets the connection, session and publisher fields.
	 * The JNDI properties file supplies the context factory class, the provider URL and the lookup
	 * names of the connection factory and the topic.
	 */
	private void initJms() throws JMSException, NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, jmsProps.getProperty(INITIAL_CONTEXT_FACTORY));
		env.put(Context.PROVIDER_URL, jmsProps.getProperty(PROVIDER_URL));
		Context ctx = new InitialContext(env);
		TopicConnectionFactory factory = (TopicConnectionFactory) ctx
				.lookup(jmsProps.getProperty(TOPIC_CONNECTION_FACTORY));
		jmsConnection = factory.createTopicConnection();

		Topic mytopic = (Topic) ctx.lookup(jmsProps.getProperty(TOPIC_NAME));
		// The session is not transacted and acknowledges automatically, so each send stands on its
		// own.
		jmsSession = jmsConnection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
		jmsPublisher = jmsSession.createPublisher(mytopic);
	}

	/**
	 * DML records carry their bookmark, topic, partition and offset, and the Avro-decoded key and
	 * value; commit records carry only the bookmark. A counter is bumped only after the send
	 * returns, so a failed send leaves it unchanged and ends the loop.
	 */
	private void publishRecordsToJms(List<TopicRecordIf<byte[], byte[]>> records, TopicPublisher publisher)
			throws JMSException {
		for (TopicRecordIf<byte[], byte[]> record : records) {
			switch (record.getRecordType()) {
			case DML:
				ConsumerRecord<byte[], byte[]> consumerRecord = record.getConsumerRecord();
				TextMessage msg = jmsSession
						.createTextMessage(
								"Dml record. Record bookmark: " + record.getBookmark()
										+ "topic: " + consumerRecord.topic()
										+ " partition:offset ("
										+ consumerRecord.partition() + ":"
										+ consumerRecord.offset()
										+ ") Key "
										+ keyDeserializer.deserialize("key", consumerRecord.key())
										+ " value "
										+ valueDeserializer.deserialize("value", consumerRecord.value()));
				publisher.send(msg);
				numberOfDmlOps++;
				break;
			case COMMIT:
				msg = jmsSession.createTextMessage("Commit record. Record bookmark: " + record.getBookmark());
				publisher.send(msg);
				numberOfCommitOps++;
				break;
			default:
				System.out.println("Unknown record type.");
				break;
			}
		}
	}

	/**
	 * Parses the options, builds the consumer configuration and the start bookmark, then runs the
	 * writer. Any failure after option parsing is printed as a stack trace instead of being
	 * thrown.
	 */
	public static void main(String[] args) throws TxConsistentConsumerException, TsPropertyException {
		Options options = new Options();

		Option instanceName = new Option("i", "instance-name", true, "CDC instance name");
		instanceName.setRequired(true);
		options.addOption(instanceName);

		Option subName = new Option("s", "sub-name", true, "Subscription name");
		subName.setRequired(true);
		options.addOption(subName);

		Option consumerPropertiesFilePath = new Option("c", "consumer-config", true,
				"Fully qualified consumer configuration file name");
		consumerPropertiesFilePath.setRequired(true);
		options.addOption(consumerPropertiesFilePath);

		Option jndiPropertiesFilePath = new Option("j", "jms-config", true, "Fully qualified jms properties file name");
		jndiPropertiesFilePath.setRequired(true);
		options.addOption(jndiPropertiesFilePath);

		Option maxNumberOfConsumers = new Option("n", "max", true,
				"Max number of Kafka consumers Transactionally consistent consumer allowed to use");
		maxNumberOfConsumers.setRequired(false);
		options.addOption(maxNumberOfConsumers);

		Option numberOfWaits = new Option("w", "waits", true,
				"Number of waits for data to be returned by Transactionally consistent consumer poll request");
		numberOfWaits.setRequired(false);
		numberOfWaits.setType(Number.class);
		options.addOption(numberOfWaits);

		Option startBookmarkOpt = new Option("b", "bookmark", true, "Start bookmark");
		startBookmarkOpt.setRequired(false);
		options.addOption(startBookmarkOpt);

		options.addOption("h", "help", false, "Show help");

		CommandLineParser parser = new BasicParser();
		HelpFormatter formatter = new HelpFormatter();
		CommandLine cmd;
		formatter.setWidth(200);

		try {
			cmd = parser.parse(options, args);
			// Help is checked only after a successful parse, so required options must still be
			// given alongside it.
			if (cmd.hasOption("help")) {
				formatter.printHelp("java -cp \"lib/*\" " + AvroJmsWriter.class.getName() + " ", options);
				System.exit(0);
				return;
			}
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			formatter.printHelp("java -cp \"lib/*\" " + AvroJmsWriter.class.getName() + " ", options);
			System.exit(1);
			return;
		}

		Properties apiConfiguration = new Properties();
		apiConfiguration.setProperty("tx_consistent_consumer_config_file_path",
				cmd.getOptionValue("consumer-config"));
		// The consumer limit is passed through as a string and is interpreted by the configuration
		// class.
		if (cmd.hasOption("max")) {
			apiConfiguration.setProperty(
					"tx_consistent_consumer_max_number_of_kafka_consumers",
					cmd.getOptionValue("max"));
		}

		TxConsistentConsumerConfiguration apiConfig = new TxConsistentConsumerConfiguration(apiConfiguration);
		try {
			Bookmark startBookmark = null;
			// An explicit bookmark is used as given; otherwise reading starts from the tail
			// position that the builder returns for the instance and subscription.
			if (cmd.hasOption("bookmark")) {
				String startBookmarkString = cmd.getOptionValue("bookmark");
				startBookmark = Bookmark.readExternal(startBookmarkString);
			} else {
				TxConsistentConsumerBookmarkBuilder bmBuilder = Bookmark
						.getBookmarkBuilder(cmd.getOptionValue("instance-name"), cmd.getOptionValue("sub-name"),
								apiConfig);
				startBookmark = bmBuilder.tail();
			}
			int numberOfWaitsValue = 0;
			if (cmd.hasOption("waits")) {
				// The waits option is typed as a Number, so the parser returns it as a numeric
				// object; a value that is not a number fails inside the try block and is printed.
				numberOfWaitsValue = ((Number) cmd.getOptionObject("waits")).intValue();
			}

			AvroJmsWriter txConsistentConsumerStandaloneTest = new AvroJmsWriter(
					new TxConsistentConsumerImpl<byte[], byte[]>(apiConfig), startBookmark,
					cmd.getOptionValue("jms-config"), numberOfWaitsValue);
			txConsistentConsumerStandaloneTest.consume();
			System.out.println("done");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
