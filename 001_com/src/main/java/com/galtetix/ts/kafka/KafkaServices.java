/*
 * Loads Kafka connection settings from a JSON file, found by directory and file name, and serves
 * them through getters. Every getter has a refresh overload, and the no-argument form passes
 * false. Both forms parse the file on first use, or whenever refresh is true, and then answer from
 * fields cached by the last parse. Parsing needs a top-level object with a "credentials" object
 * holding api_key, kafka_schema_url, kafka_rest_url, user and password; kafka_brokers_sasl and
 * topic_prefix are optional. Fields are overwritten one at a time, so a parse that fails partway
 * leaves fields set before the failure holding the new values.
 */
package com.galtetix.ts.kafka;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Kafka service parameters,
 * reading them from the VCAP_SERVICES file.
 */
public class KafkaServices {
    /**
     * File name used by the one-argument constructor when only the directory is given.
     */
    private static String DEFAULT_FILE_NAME = "VCAP_SERVICES";

    /**
     * Together with fileName, resolved as new File(fileLocation, fileName) by both
     * isConfigAvailable and the parser.
     */
    private String fileLocation;
    private String fileName;
    private String apiKey;
    private URL kafkaSchemaUrl;
    private URL kafkaRestUrl;
    private List<String> kafkaBrokersSasl;
    private String user;
    private String password;
    /**
     * Empty string after any successful parse whose credentials have no topic_prefix; null only
     * before the first parse.
     */
    String topicPrefix;

    /**
     * Set to true only as the last step of a successful parse and never set back to false, so
     * later reads use the cache unless refresh is passed.
     */
    private boolean initialized = false;

    public KafkaServices(String fileLocation, String fileName) {
        this.fileLocation = fileLocation;
        this.fileName = fileName;
    }

    public KafkaServices(String fileLocation) {
        this.fileLocation = fileLocation;
        this.fileName = DEFAULT_FILE_NAME;
    }

    public String getFileLocation() {
        return this.fileLocation;
    }

    public String getApiKey() throws KafkaServiceFileException {
        return getApiKey(false);
    }

    /**
     * If the cache is empty or refresh is true, the file is parsed first, and a parse failure
     * propagates instead of returning a stale value.
     */
    public String getApiKey(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.apiKey;
    }

    public URL getKafkaSchemaUrl() throws KafkaServiceFileException {
        return getKafkaSchemaUrl(false);
    }

    public URL getKafkaSchemaUrl(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return kafkaSchemaUrl;
    }

    public URL getKafkaRestUrl() throws KafkaServiceFileException {
        return getKafkaRestUrl(false);
    }

    public URL getKafkaRestUrl(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return kafkaRestUrl;
    }

    public String[] getKafkaBrokersSasl() throws KafkaServiceFileException {
        return getKafkaBrokersSasl(false);
    }

    public String[] getKafkaBrokersSasl(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        // "kafka_brokers_sasl" is optional in the credentials. Without it, kafkaBrokersSasl is null
        // here and an empty array is returned.
        if (kafkaBrokersSasl == null) {
            return new String[0];
        }
        // The cached list becomes a new array, so changing the returned array does not touch the
        // cached brokers.
        return kafkaBrokersSasl.toArray(new String[0]);
    }

    public String getUser() throws KafkaServiceFileException {
        return getUser(false);
    }

    public String getUser(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return user;
    }

    public String getPassword() throws KafkaServiceFileException {
        return getPassword(false);
    }

    public String getPassword(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return password;
    }

    public String getKafkaSchemaHostname() throws KafkaServiceFileException {
        return getKafkaSchemaHostname(false);
    }

    public String getKafkaSchemaHostname(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        // The host part of kafka_schema_url, taken from the parsed URL and not stored as a
        // separate field.
        return kafkaSchemaUrl.getHost();
    }

    public int getKafkaSchemaPort() throws KafkaServiceFileException {
        return getKafkaSchemaPort(false);
    }

    public int getKafkaSchemaPort(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return kafkaSchemaUrl.getPort();
    }

    public String getKafkaRestHostname() throws KafkaServiceFileException {
        return getKafkaRestHostname(false);
    }

    public String getKafkaRestHostname(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return kafkaRestUrl.getHost();
    }

    public int getKafkaRestPort() throws KafkaServiceFileException {
        return getKafkaRestPort(false);
    }

    public int getKafkaRestPort(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        // Like the schema port, this is -1 unless kafka_rest_url has an explicit port.
        return kafkaRestUrl.getPort();
    }

    public boolean isKafkaRestEncrypted() throws KafkaServiceFileException {
        return isKafkaRestEncrypted(false);
    }

    public boolean isKafkaRestEncrypted(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        if (kafkaRestUrl.getProtocol().equals("https")) {
            return true;
        } else {
            return false;
        }
    }

    public String getTopicPrefix() throws KafkaServiceFileException {
        return getTopicPrefix(false);
    }

    public String getTopicPrefix(boolean refresh) throws KafkaServiceFileException {
        if (!initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        // An empty string here means the credentials have no topic_prefix, so callers can prepend
        // it without a null check.
        return topicPrefix;
    }

    /**
     * Determines if the VCAP configuration file is available
     *
     * @return True if the configuration file exists
     */
    public boolean isConfigAvailable() {
        // Checks only that the file exists, without reading or validating it, so a true result can
        // still be followed by a parse failure. Any exception while building the File gives false.
        File file = null;
        try {
            file = new File(fileLocation, fileName);
            return file.exists();
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Reads parameters from the VCAP_SERVICES file to populate the
     * parameter list.
     */
    private void readAndParseVCAP_SERVICESFile() throws KafkaServiceFileException {
        // Reads the whole file into memory, parses it with Gson and fills every cached field. All
        // failures leave as KafkaServiceFileException.
        File file = null;
        FileInputStream fileStream = null;
        byte[] data = null;
        try {
            file = new File(fileLocation, fileName);
            fileStream = new FileInputStream(file);
            long fileSize = file.length();
            // Files of 1,048,576 bytes (1 MiB) or more are rejected before reading, which also
            // keeps the int cast below in range.
            if (fileSize >= 1024 * 1024) {
                Object[] params = { fileSize };
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
                throw new KafkaServiceFileException(msg);
            }
            // The buffer is sized from the file length taken just before it, so the whole file is
            // read in one call.
            data = new byte[(int) fileSize];
            //read file body
            fileStream.read(data);

            JsonParser parser = new JsonParser();
            // The bytes are decoded as UTF-8 before parsing.
            JsonElement jsonFileData = parser.parse(new String(data, "UTF-8"));
            // A top-level array or primitive, for example a file holding just [ ], is rejected
            // here because the keys below are looked up on an object.
            if (!jsonFileData.isJsonObject()) {
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseError,
                                                              "not a valid JSON object");
                throw new KafkaServiceFileException(msg);
            }
            JsonObject fileData = jsonFileData.getAsJsonObject();
            JsonObject credentials = null;
            // Gson's getAsJsonObject returns null when the key is absent but throws
            // ClassCastException when the value is not an object; that exception is wrapped by the
            // generic catch below.
            credentials = fileData.getAsJsonObject("credentials");
            if (credentials == null) {
                LocalizableString msg =
                    new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "credentials");
                throw new KafkaServiceFileException(msg);
            }

            JsonPrimitive apiKeyMember = null;
            apiKeyMember = credentials.getAsJsonPrimitive("api_key");
            if (apiKeyMember == null) {
                LocalizableString msg =
                    new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "api_key");
                throw new KafkaServiceFileException(msg);
            }
            this.apiKey = apiKeyMember.getAsString();

            JsonPrimitive kafkaSchemaUrlMember = null;
            kafkaSchemaUrlMember = credentials.getAsJsonPrimitive("kafka_schema_url");
            if (kafkaSchemaUrlMember == null) {
                LocalizableString msg =
                    new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "kafka_schema_url");
                throw new KafkaServiceFileException(msg);
            }
            // A malformed URL string throws MalformedURLException, an IOException, which is
            // wrapped by the IOException handler.
            this.kafkaSchemaUrl = new URL(kafkaSchemaUrlMember.getAsString());

            JsonPrimitive kafkaRestUrlMember = null;
            kafkaRestUrlMember = credentials.getAsJsonPrimitive("kafka_rest_url");
            if (kafkaRestUrlMember == null) {
                LocalizableString msg =
                    new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "kafka_rest_url");
                throw new KafkaServiceFileException(msg);
            }
            this.kafkaRestUrl = new URL(kafkaRestUrlMember.getAsString());

            JsonPrimitive userMember = null;
            userMember = credentials.getAsJsonPrimitive("user");
            if (userMember == null) {
                LocalizableString msg =
                    new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "user");
                KafkaServiceFileException kafkaServiceFileException = new KafkaServiceFileException(msg);
                // Unlike the other missing-key cases, this one also prints the English message to
                // standard output before throwing.
                System.out.println(msg.getEnglishString());
                throw kafkaServiceFileException;
            }
            this.user = userMember.getAsString();
            
            JsonPrimitive passwordMember = null;
            passwordMember = credentials.getAsJsonPrimitive("password");
            if (passwordMember == null) {
                LocalizableString msg =
                    new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "password");
                throw new KafkaServiceFileException(msg);
             }
            this.password = passwordMember.getAsString();

            // Cleared first so that a refresh from a file without kafka_brokers_sasl drops brokers
            // left by an earlier parse.
            this.kafkaBrokersSasl = null;
            JsonElement brokerSaslMember = null;
            brokerSaslMember = credentials.get("kafka_brokers_sasl");
            if (brokerSaslMember != null) {
                this.kafkaBrokersSasl = new ArrayList<>();
                // A single string becomes a one-element list and an array adds each element in
                // order. Any other shape, such as an object or JSON null, leaves an empty list,
                // which the getter returns as an empty array rather than treating as absent.
                if (brokerSaslMember.isJsonPrimitive()) {
                    JsonPrimitive saslEntry =
                        brokerSaslMember.getAsJsonPrimitive();
                    this.kafkaBrokersSasl.add(saslEntry.getAsString());
                } else if (brokerSaslMember.isJsonArray()) {
                    JsonArray saslArray = brokerSaslMember.getAsJsonArray();
                    for (JsonElement entry : saslArray) {
                        // Each element must be a primitive; a nested object or array makes
                        // getAsString throw, and that is wrapped by the generic catch.
                        this.kafkaBrokersSasl.add(entry.getAsString());  
                    }
                }
            }
            
            // Reset so that a refresh from a file without topic_prefix does not keep an older
            // prefix.
            this.topicPrefix = "";
            JsonPrimitive topicPrefixMember =null;
            topicPrefixMember = credentials.getAsJsonPrimitive("topic_prefix");
            if(topicPrefixMember != null) {
                topicPrefix = topicPrefixMember.getAsString();
            }
            
            // Reached only when every required key was present and valid, which is what makes
            // later calls skip reparsing.
            this.initialized = true;
        } catch (FileNotFoundException FNFe) {
            LocalizableString msg =
                new LocalizableString(ResourceKey.KafkaServiceParseError, "File does not exist");
            throw new KafkaServiceFileException(msg, FNFe);
        } catch (IOException IOe) {
            throw new KafkaServiceFileException(IOe);
        } catch (Exception e) {
            throw new KafkaServiceFileException(e);
        } finally {
            // The stream is closed on every path. An IOException from close is thrown from this
            // finally block and so replaces any exception already leaving the try.
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException IOe) {
                throw new KafkaServiceFileException(IOe);
            }
        }
    }
}
