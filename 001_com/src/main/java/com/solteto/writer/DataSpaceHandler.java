package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.ListUtils;
import app.chart.CompoundFile;
import app.chart.DataStream;
import app.chart.StorageDirectory;
import app.chart.Strings;
import app.chart.TextEncoding;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class DataSpaceHandler {
	private static byte[] versionData =
			{ 60, 0, 0, 0, 77, 0, 105, 0, 99, 0, 114, 0, 111, 0, 115, 0, 111, 0, 102, 0, 116, 0, 46, 0, 67, 0, 111, 0, 110, 0, 116, 0, 97, 0, 105, 0, 110, 0, 101, 0, 114, 0, 46, 0, 68, 0, 97, 0, 116, 0,
					97, 0, 83, 0, 112, 0, 97, 0, 99, 0, 101, 0, 115, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0 };
	private static byte[] dataSpaceMapData =
			{ 8, 0, 0, 0, 1, 0, 0, 0, 104, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 69, 0, 110, 0, 99, 0, 114, 0, 121, 0, 112, 0, 116, 0, 101, 0, 100, 0, 80, 0, 97, 0, 99, 0, 107, 0, 97, 0, 103, 0,
					101, 0, 50, 0, 0, 0, 83, 0, 116, 0, 114, 0, 111, 0, 110, 0, 103, 0, 69, 0, 110, 0, 99, 0, 114, 0, 121, 0, 112, 0, 116, 0, 105, 0, 111, 0, 110, 0, 68, 0, 97, 0, 116, 0, 97, 0, 83, 0, 112, 0, 97,
					0, 99, 0, 101, 0, 0, 0 };
	private static byte[] strongEncryptionDataSpaceData =
			{ 8, 0, 0, 0, 1, 0, 0, 0, 50, 0, 0, 0, 83, 0, 116, 0, 114, 0, 111, 0, 110, 0, 103, 0, 69, 0, 110, 0, 99, 0, 114, 0, 121, 0, 112, 0, 116, 0, 105, 0, 111, 0, 110, 0, 84, 0, 114, 0, 97, 0, 110, 0, 115,
					0, 102, 0, 111, 0, 114, 0, 109, 0, 0, 0 };
	private static byte[] primaryTransformData =
			{ 88, 0, 0, 0, 1, 0, 0, 0, 76, 0, 0, 0, 123, 0, 70, 0, 70, 0, 57, 0, 65, 0, 51, 0, 70, 0, 48, 0, 51, 0, 45, 0, 53, 0, 54, 0, 69, 0, 70, 0, 45, 0, 52, 0, 54, 0, 49, 0, 51, 0, 45, 0, 66, 0, 68, 0,
					68, 0, 53, 0, 45, 0, 53, 0, 65, 0, 52, 0, 49, 0, 67, 0, 49, 0, 68, 0, 48, 0, 55, 0, 50, 0, 52, 0, 54, 0, 125, 0, 78, 0, 0, 0, 77, 0, 105, 0, 99, 0, 114, 0, 111, 0, 115, 0, 111, 0, 102, 0,
					116, 0, 46, 0, 67, 0, 111, 0, 110, 0, 116, 0, 97, 0, 105, 0, 110, 0, 101, 0, 114, 0, 46, 0, 69, 0, 110, 0, 99, 0, 114, 0, 121, 0, 112, 0, 116, 0, 105, 0, 111, 0, 110, 0, 84, 0, 114, 0, 97,
					0, 110, 0, 115, 0, 102, 0, 111, 0, 114, 0, 109, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0 };

	private CompoundFile oleFile;
	private StorageDirectory dataSpaces;
	private ArrayList dataSpaceMappings;

	DataSpaceHandler(CompoundFile file) throws IOException {
		oleFile = file;
		dataSpaces = file.getRoot().getRequiredStorage("\u0006DataSpaces");
		verifyFeatureIdentifier();
		readDataSpaceMap();
	}

	static CompoundFile encrypt(DataStream stream, String password)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		CompoundFile file = new CompoundFile(new BlipHeader("00000000-0000-0000-0000-000000000000"));
		addDataSpaceDefinitions(file);
		EncryptionAlgorithm algorithm = new StandardEncryption();
		ByteArrayBuffer bytes0 = new ByteArrayBuffer();
		ByteArrayBuffer bytes1 = new ByteArrayBuffer();
		algorithm.decode(
				bytes0,
				stream,
				bytes1,
				password);
		file.getRoot().addStream("EncryptionInfo", bytes0);
		file.getRoot().addStream("EncryptedPackage", bytes1);
		return file;
	}

	private static EncryptionAlgorithm selectEncryptionVersion(DataStream stream) throws StyleException {
		EncryptionAlgorithm result;
		switch (new BinaryReader(stream).readInt()) {
		case 131075:
		case 131076:
			result = new StandardEncryption();
			break;
		case 196611:
		case 196612:
			throw new StyleException("The document is encrypted using the Extensible Encryption and this is not currently supported.");
		case 262148:
			result = new AgileEncryption();
			break;
		default:
			throw new IllegalStateException("Unexpected encryption version.");
		}
		stream.seek(0);
		return result;
	}

	private static void verifyVersions(BinaryReader reader) {
		if (reader.readInt() != 1)
			throw new IllegalStateException("Unexpected reader version.");
		if (reader.readInt() != 1)
			throw new IllegalStateException("Unexpected updated version.");
		if (reader.readInt() != 1)
			throw new IllegalStateException("Unexpected writer version.");
	}

	private static void addDataSpaceDefinitions(CompoundFile file) {
		StorageDirectory dataSpaceInfo = new StorageDirectory();
		dataSpaceInfo.addStream("StrongEncryptionDataSpace", new ByteArrayBuffer(strongEncryptionDataSpaceData));
		StorageDirectory primaryTransform = new StorageDirectory();
		primaryTransform.addStream("\u0006Primary", new ByteArrayBuffer(primaryTransformData));
		StorageDirectory transformInfo = new StorageDirectory();
		transformInfo.addStorage("StrongEncryptionTransform", primaryTransform);
		StorageDirectory dataSpaces = new StorageDirectory();
		dataSpaces.addStorage("DataSpaceInfo", dataSpaceInfo);
		dataSpaces.addStream("DataSpaceMap", new ByteArrayBuffer(dataSpaceMapData));
		dataSpaces.addStream("Version", new ByteArrayBuffer(versionData));
		dataSpaces.addStorage("TransformInfo", transformInfo);
		file.getRoot().addStorage("\u0006DataSpaces", dataSpaces);
	}

	private static String readString(BinaryReader reader) throws IOException {
		int length = reader.readInt();
		if (length < 0 || length > reader.getStream().length())
			throw new IllegalStateException("Unexpected string length.");
		byte[] data = reader.readBytes(length);
		Strings.reserve(reader.getStream(), 4);
		return TextEncoding.getUnicodeEncoding().getString(data);
	}

	private void verifyTransformInfo() throws IOException {
		String[] names = readStringReferences("StrongEncryptionDataSpace");
		if (names.length != 1 || !"StrongEncryptionTransform".equals(names[0]))
			throw new IllegalStateException("Unexpected transform references.");
		StorageDirectory directory = dataSpaces.getRequiredStorage("TransformInfo").getRequiredStorage(names[0]);
		BinaryReader reader = new BinaryReader(directory.getRequiredStream("\u0006Primary"));
		reader.readInt();
		if (reader.readInt() != 1)
			throw new IllegalStateException("Unexpected transform type.");
		if (!"{FF9A3F03-56EF-4613-BDD5-5A41C1D07246}".equals(readString(reader)))
			throw new IllegalStateException("Unexpected transform id.");
		if (!"Microsoft.Container.EncryptionTransform".equals(readString(reader)))
			throw new IllegalStateException("Unexpected transform name.");
		verifyVersions(reader);
	}

	private String[] readStringReferences(String name) throws IOException {
		StorageDirectory directory = dataSpaces.getRequiredStorage("DataSpaceInfo");
		ByteArrayBuffer stream = directory.getRequiredStream(name);
		BinaryReader reader = new BinaryReader(stream);
		if (reader.readInt() != 8)
			throw new IllegalStateException("Unexpected header length.");
		int len = reader.readInt();
		if (len < 0 || len > stream.length() / 4)
			throw new IllegalStateException("Unexpected reference count.");
		String[] ret = new String[len];
		for (int i = 0; i < len; ++i)
			ret[i] = readString(reader);
		return ret;
	}

	private static DataSpaceEntry readDataSpaceEntry(BinaryReader reader) throws IOException {
		DataSpaceEntry instance = new DataSpaceEntry();
		reader.readInt();
		int count = reader.readInt();
		if (count < 0 || count > reader.getStream().length() / 4)
			throw new IllegalStateException("Unexpected reference count.");
		for (int i = 0; i < count; ++i) {
			reader.readInt();
			String name = readString(reader);
			ListUtils.add(instance.referenceNames, name);
		}
		instance.dataSpaceName = readString(reader);
		return instance;
	}

	private void verifyFeatureIdentifier() throws IOException {
		BinaryReader reader = new BinaryReader(dataSpaces.getRequiredStream("Version"));
		if (!"Microsoft.Container.DataSpaces".equals(readString(reader)))
			throw new IllegalStateException("Unexpected FeatureIdentifier.");
		verifyVersions(reader);
	}

	private void readDataSpaceMap() throws IOException {
		ByteArrayBuffer stream = dataSpaces.getRequiredStream("DataSpaceMap");
		BinaryReader reader = new BinaryReader(stream);
		if (reader.readInt() != 8)
			throw new IllegalStateException("Unexpected header length.");
		dataSpaceMappings = new ArrayList();
		int count = reader.readInt();
		if (count < 0 || count > stream.length() / 4)
			throw new IllegalStateException("Unexpected entry count.");
		for (int i = 0; i < count; ++i) {
			DataSpaceEntry entry = readDataSpaceEntry(reader);
			ListUtils.add(dataSpaceMappings, entry);
		}
	}

	ByteArrayBuffer decrypt(String password) throws StyleException, CorruptedDocumentException, SaveException, IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		verifyTransformInfo();
		ByteArrayBuffer info = oleFile.getRoot().getRequiredStream("EncryptionInfo");
		ByteArrayBuffer data = oleFile.getRoot().getRequiredStream("EncryptedPackage");
		EncryptionAlgorithm algorithm = selectEncryptionVersion(info);
		ByteArrayBuffer ms = new ByteArrayBuffer();
		algorithm.encode(info, data, ms, password);
		return ms;
	}

	boolean hasOnlyEncryptedPackage() {
		boolean result;
		if (dataSpaceMappings.size() != 1) {
			result = false;
		} else {
			DataSpaceEntry entry = (DataSpaceEntry) dataSpaceMappings.get(0);
			if (!"StrongEncryptionDataSpace".equals(entry.dataSpaceName)) {
				result = false;
			} else if (entry.referenceNames.size() != 1) {
				result = false;
			} else {
				result = "EncryptedPackage".equals((String) entry.referenceNames.get(0));
			}
		}
		return result;
	}
}
