/*
 * Loads Kafka connection settings from a JSON file in a given directory, named VCAP_SERVICES
 * unless another name is passed, and hands them out through getters. Parsing is lazy: each getter
 * calls readAndParseVCAP_SERVICESFile when no parse has yet succeeded or when its refresh flag is
 * true, and that method fills the settings fields from the top-level credentials object before
 * setting initialized. The keys api_key, kafka_schema_url, kafka_rest_url, user and password are
 * required; kafka_brokers_sasl and topic_prefix are optional. Exceptions raised while loading
 * reach the caller as KafkaServiceFileException.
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

/**
 * Simple Helper class to aid with authentication and initialization
 * This class parses a JSON file formatted like a VCAP_SERVICES file
 *
 */
public class KafkaServices
{
    /**
     * Used as the file name when the constructor is given only a directory.
     */
    private static String DEFAULT_FILE_NAME = "VCAP_SERVICES";
    private String fileLocation;
    private String fileName;

    private String apiKey;
    private URL kafkaSchemaUrl;
    private URL kafkaRestUrl;
    private String [] kafkaBrokersSasl;
    private String user;
    private String password;
    String topicPrefix;

    /**
     * Becomes true only after a parse completes and is never reset. After one success, getters
     * reuse the cached values unless refresh is requested, and a refresh that fails part way keeps
     * whatever fields it had already assigned.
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
        return fileLocation;
    }

    /**
     * The no-argument getters pass false, so the file is read again only until one parse succeeds.
     */
    public String getApiKey() throws KafkaServiceFileException {
        return getApiKey(false);
    }

    /**
     * Every getter below follows this pattern: parse when not yet initialized or when refresh is
     * true, then return the cached field.
     */
    public String getApiKey(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.apiKey;
    }

    public URL getKafkaSchemaUrl() throws KafkaServiceFileException {
        return getKafkaSchemaUrl(false);
    }

    public URL getKafkaSchemaUrl(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.kafkaSchemaUrl;
    }

    public URL getKafkaRestUrl() throws KafkaServiceFileException {
        return getKafkaRestUrl(false);
    }

    public URL getKafkaRestUrl(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.kafkaRestUrl;
    }

    public String [] getKafkaBrokersSasl() throws KafkaServiceFileException {
        return getKafkaBrokersSasl(false);
    }

    /**
     * Returns null when kafka_brokers_sasl is absent or is neither a string nor an array; the
     * stored array itself is returned, so a caller that edits it changes what later calls see.
     */
    public String [] getKafkaBrokersSasl(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.kafkaBrokersSasl;
    }

    public String getUser() throws KafkaServiceFileException {
        return getUser(false);
    }

    public String getUser(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.user;
    }

    public String getPassword() throws KafkaServiceFileException {
        return getPassword(false);
    }

    public String getPassword(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.password;
    }

    public String getKafkaSchemaHostname() throws KafkaServiceFileException {
        return getKafkaSchemaHostname(false);
    }

    public String getKafkaSchemaHostname(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.kafkaSchemaUrl.getHost();
    }

    public int getKafkaSchemaPort() throws KafkaServiceFileException {
        return getKafkaSchemaPort(false);
    }

    /**
     * URL.getPort gives -1 when the schema URL has no explicit port, so an https URL with only a
     * host returns -1, not 443.
     */
    public int getKafkaSchemaPort(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.kafkaSchemaUrl.getPort();
    }

    public String getKafkaRestHostname() throws KafkaServiceFileException {
        return getKafkaRestHostname(false);
    }

    public String getKafkaRestHostname(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.kafkaRestUrl.getHost();
    }

    public int getKafkaRestPort() throws KafkaServiceFileException {
        return getKafkaRestPort(false);
    }

    /**
     * Like the schema port, this is -1 when the REST URL names no port.
     */
    public int getKafkaRestPort(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.kafkaRestUrl.getPort();
    }

    public boolean isKafkaRestEncrypted() throws KafkaServiceFileException {
        return isKafkaRestEncrypted(false);
    }

    /**
     * java.net.URL lowercases the scheme when it parses, so this is true for an https URL whether
     * the file wrote the scheme in upper or lower case.
     */
    public boolean isKafkaRestEncrypted(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        if (this.kafkaRestUrl.getProtocol().equals("https")) {
            return true;
        } else {
            return false;
        }
    }

    public String getTopicPrefix() throws KafkaServiceFileException {
        return getTopicPrefix(false);
    }

    public String getTopicPrefix(boolean refresh) throws KafkaServiceFileException {
        if (! initialized || refresh) {
            readAndParseVCAP_SERVICESFile();
        }
        return this.topicPrefix;
    }

    /**
     * Only checks that the path exists; a directory or an unparsable file still passes, and the
     * problem appears only when a getter parses it.
     */
    public boolean isConfigAvailable() {
        File file = null;
        try {
            file = new File(this.fileLocation, this.fileName);
            return file.exists();
        } catch (Exception e) {
            // something went wrong
            return false;
        }
    }

    /**
     * Reads the whole file into memory and replaces the cached settings from its credentials
     * object; the finally block closes the stream whether parsing succeeds or fails.
     */
    private void readAndParseVCAP_SERVICESFile() throws KafkaServiceFileException {
        File file = null;
        FileInputStream fileStream = null;
        byte [] data = null;
        try {
            file = new File(this.fileLocation, this.fileName);
            fileStream = new FileInputStream(file);
            long fileSize = file.length();
            // Files of 1 MiB (1048576 bytes) or more are refused before reading, which also keeps
            // the int cast below lossless.
            if ( fileSize >= 1048576L ) {
                Object [] params = new Object [1];
                params[0] = fileSize;
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
                throw new KafkaServiceFileException(msg);
            }
            data = new byte[(int)fileSize];
            fileStream.read(data);

            JsonParser parser = new JsonParser();
            // The bytes are decoded as UTF-8; malformed JSON makes Gson throw an unchecked
            // exception, which the general handler below wraps.
            JsonElement jsonFileData = parser.parse(new String(data, "UTF-8"));
            // The top level must be an object, so an array or a bare string is rejected here.
            if (! jsonFileData.isJsonObject()) {
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseError, "not a valid JSON object");
                throw new KafkaServiceFileException(msg);
            }
            JsonObject fileData = jsonFileData.getAsJsonObject();

            // file appears to be a valid JSON object - parse it
            JsonObject credentials = null;
            // credentials must be a top-level key; getAsJsonObject returns null when the key is
            // absent and throws ClassCastException when the value is not an object, which the
            // general handler wraps.
            credentials = fileData.getAsJsonObject("credentials");
            if (credentials == null) {
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "credentials");
                throw new KafkaServiceFileException(msg);
            }

            // credentials section
            JsonPrimitive apiKeyMember = null;
            // Each required key below gets the same check: if it is absent, the message names the
            // key, and a value that is not a primitive fails the cast and is wrapped by the
            // general handler.
            apiKeyMember = credentials.getAsJsonPrimitive("api_key");
            if (apiKeyMember == null) {
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "api_key");
                throw new KafkaServiceFileException(msg);
            }
            this.apiKey = apiKeyMember.getAsString();

            // schema url
            JsonPrimitive kafkaSchemaUrlMember = null;
            kafkaSchemaUrlMember = credentials.getAsJsonPrimitive("kafka_schema_url");
            if (kafkaSchemaUrlMember == null) {
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "kafka_schema_url");
                throw new KafkaServiceFileException(msg);
            }
            // A malformed value makes new URL throw MalformedURLException, an IOException
            // subclass, so the IOException clause handles it.
            this.kafkaSchemaUrl = new URL(kafkaSchemaUrlMember.getAsString());

            // kafka rest proxy
            JsonPrimitive kafkaRestUrlMember = null;
            kafkaRestUrlMember = credentials.getAsJsonPrimitive("kafka_rest_url");
            if (kafkaRestUrlMember == null) {
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "kafka_rest_url");
                throw new KafkaServiceFileException(msg);
            }
            this.kafkaRestUrl = new URL(kafkaRestUrlMember.getAsString());

            // user
            JsonPrimitive userMember = null;
            userMember = credentials.getAsJsonPrimitive("user");
            if (userMember == null) {
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "user");
                KafkaServiceFileException  kafkaServiceFileException = new KafkaServiceFileException(msg);
                System.out.println(msg.getEnglishString());
                throw kafkaServiceFileException;
            }
            this.user = userMember.getAsString();

            // password
            JsonPrimitive passwordMember = null;
            passwordMember = credentials.getAsJsonPrimitive("password");
            if (passwordMember == null) {
                LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseKeyNotExistError, "password");
                throw new KafkaServiceFileException(msg);
            }
            this.password = passwordMember.getAsString();

            // kafka broker sasl - can be either a array or a primitive
            this.kafkaBrokersSasl = null;
            // Brokers were reset to null just above, so when this key is missing or has another
            // shape the field ends as null, even if an earlier load had filled it.
            JsonElement brokerSaslMember = null;
            brokerSaslMember = credentials.get("kafka_brokers_sasl");
            if (brokerSaslMember != null) {
                // A single string becomes a one-element array, for example "h1:9093" gives
                // {"h1:9093"}; an array of n entries gives n strings in the same order, and an
                // entry that Gson cannot render as a string fails the whole parse.
                if (brokerSaslMember.isJsonPrimitive()) {
                    JsonPrimitive saslEntry = brokerSaslMember.getAsJsonPrimitive();
                    this.kafkaBrokersSasl = new String[1];
                    this.kafkaBrokersSasl[0] = saslEntry.getAsString();
                } else if (brokerSaslMember.isJsonArray()) {
                    int arrayIndex = 0;
                    JsonArray saslArray = brokerSaslMember.getAsJsonArray();
                    this.kafkaBrokersSasl = new String[saslArray.size()];
                    for (JsonElement entry : saslArray) {
                        this.kafkaBrokersSasl[arrayIndex] = entry.getAsString();
                        arrayIndex++;
                    }
                }
            }

            // topic prefix - optional, defaults to empty
            this.topicPrefix = "";
            // The prefix was set to empty just above, so when topic_prefix is missing the result
            // is an empty prefix and not a value from an earlier load.
            JsonPrimitive topicPrefixMember = null;
            topicPrefixMember = credentials.getAsJsonPrimitive("topic_prefix");
            if (topicPrefixMember != null) {
                this.topicPrefix = topicPrefixMember.getAsString();
            }

            // Reached only after every required key has been read without error.
            initialized = true;
        } catch (FileNotFoundException FNFe) {
            LocalizableString msg = new LocalizableString(ResourceKey.KafkaServiceParseError, "File does not exist");
            throw new KafkaServiceFileException(msg, FNFe);
        } catch (IOException IOe) {
            throw new KafkaServiceFileException(IOe);
        } catch (Exception e) {
            // The KafkaServiceFileException thrown above for a missing key also lands here and is
            // wrapped as the cause of a new one.
            throw new KafkaServiceFileException(e);
        } finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException IOe) {
                // A close failure thrown from this finally replaces any exception the try or catch
                // blocks were already throwing.
                throw new KafkaServiceFileException(IOe);

            }
        }
    }
}
