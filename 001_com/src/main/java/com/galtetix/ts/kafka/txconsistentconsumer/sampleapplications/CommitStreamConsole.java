/*
 * Dumps every record of a commit stream topic to standard output and then exits. The command line
 * supplies the brokers and the topic name. The dump method reads only partition 0 from its start
 * until a poll returns nothing.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.sampleapplications;

import com.galtetix.ts.target.apply.kafka.KafkaApiException;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamConsumer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;
import com.galtetix.ts.util.kafka.KafkaJavaApiUtils;

import java.util.Arrays;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.TopicPartition;

public class CommitStreamConsole {

	/**
	 * Treats the first poll that returns no records within one second as the end of the stream, so
	 * a slow broker can end the dump early.
	 */
	private static void dumpCommitStreamRecordsToSysout(String bootstrapBrokers, String commitStreamTopicName)
			throws KafkaApiException {
		KafkaTargetCommitStreamConsumer commitStreamConsumer = KafkaJavaApiUtils
				.createKafkaTargetCommitStreamConsumer("commitStreamRecordDumper", bootstrapBrokers);
		// Only partition 0 is assigned, so records in any other partition of the topic are not
		// read.
		TopicPartition tp = new TopicPartition(commitStreamTopicName, 0);
		commitStreamConsumer.assign(Arrays.asList(tp));
		// A zero-timeout poll runs before the rewind to the beginning of the assigned partition.
		commitStreamConsumer.poll(0L);
		commitStreamConsumer.seekToBeginning(commitStreamConsumer.assignment());

		while (true) {
			ConsumerRecords<Long, KafkaTargetCommitStreamRecord> records = commitStreamConsumer
					.poll(1000L);
			if (records.count() <= 0) {
				// reach the end of the current commit stream
				return;
			}
			for (ConsumerRecord<Long, KafkaTargetCommitStreamRecord> record : records) {
				System.out.println("offset=" + record.offset() + ": key="
						+ record.key().toString() + " vaulue="
						+ (record.value() != null ? record.value().toString() : "null"));
			}
		}
	}

	public static void main(String[] args) {
		// Sets a JVM-wide system property before any Kafka client is created.
		System.setProperty("com.ibm.producttype", "KAFKATXCONSISTENTCONSUMER");
		try {
			Options options = new Options();

			Option bootstrapBrokersOpt = new Option("b", "bootstrap-server", true, "Bootstrap Kafka brokers list. ");
			bootstrapBrokersOpt.setRequired(true);
			options.addOption(bootstrapBrokersOpt);

			Option commitStreamTopicNameOpt = new Option("t", "topic-name", true, "Commit stream Kafka topic name");
			commitStreamTopicNameOpt.setRequired(true);
			options.addOption(commitStreamTopicNameOpt);

			CommandLineParser parser = new BasicParser();
			HelpFormatter formatter = new HelpFormatter();
			CommandLine cmd;
			formatter.setWidth(200);

			try {
				cmd = parser.parse(options, args);
				if (cmd.hasOption("help")) {
					formatter.printHelp(
							"java -cp \"lib/*\" " + CommitStreamConsole.class.getName() + " ", options);
					System.exit(0);
					return;
				}
			} catch (ParseException e) {
				System.out.println(e.getMessage());
				formatter.printHelp("java -cp \"lib/*\" " + CommitStreamConsole.class.getName() + " ",
						options);
				System.exit(1);
				return;
			}

			String bootstrapBrokers = cmd.getOptionValue("b");
			String commitStreamTopicName = cmd.getOptionValue("t");
			dumpCommitStreamRecordsToSysout(bootstrapBrokers, commitStreamTopicName);
		} catch (KafkaApiException e) {
			e.printStackTrace();
		}
	}
}
