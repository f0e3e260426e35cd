package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.io.JsonEncoder;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;

/**
 * Base class for KCOPs, which produce JSON
 */
public abstract class AbstractNonAvroKcop extends AbstractKcop {

    @Override
    public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
            throws UserExitException {
        // Must precede the file load so the file-based rebuilder replaces the default one and is
        // not overwritten.
        super.init(kafkaKcopCoordinator);
        // Get the parameter; it can be a reference to the file containing the property definitions.

        String parameter = kafkaKcopCoordinator.getParameter();

        // Unlike the Avro base class, no parameter is required: a null parameter or one without
        // "-file:" is ignored and the empty-property defaults stay.
        if(parameter != null && parameter.startsWith(FILE_HEADER)) {
            // Process the file parameter. If there is no parameter, use the defaults
            loadKCOPConfigurationProperties(parameter, kafkaKcopCoordinator);
        }
    }

    /**
     * Encodes Generic or Specific Avro object (GenericRecord or upcasted SpecificRecord) to a JSON
     * string
     *
     * @param schema schema of the object to encode
     * @param avroRecord GenericRecord or upcasted SpecificRecord to encode
     * @return JSON string as a byte array
     * @throws IOException if there is low level I/O error
     */
    public byte[] encodeMessageJson(Schema schema, Object avroRecord) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonEncoder je = null;
        je = EncoderFactory.get().jsonEncoder(schema, out);
        DatumWriter<Object> o = new GenericDatumWriter<Object>(schema);

        // Generated SpecificRecord classes are written with SpecificDatumWriter; both writers use
        // the same schema, which must also match the encoder's.
        if (avroRecord instanceof SpecificRecord) {
            o = new SpecificDatumWriter();
            o.setSchema(schema);
        }

        o.write(avroRecord, je);
        // The JSON encoder buffers output; without this flush the returned array could be empty or
        // truncated.
        je.flush();
        // Closing a ByteArrayOutputStream has no effect, so the buffer stays readable below.
        out.close();
        return out.toByteArray();
    }
}
