/*
 * Defines an Apollo GraphQL query that fetches the comments for one scene, selected by name, and
 * turns the reply into typed Kotlin objects. The outer class supplies the minified query document,
 * the operation id and name, and a variables object carrying sceneName. Request bodies and
 * response parsing are both handed to Apollo helpers, with this operation passed in. Parsing goes
 * through responseFieldMapper into Data, whose list entries become GetCommentsForScene, and the
 * marshallers write the same shapes back out. Readers, marshallers and each RESPONSE_FIELDS array
 * use positional indexes, so their order must stay aligned.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The same Data type is used for both the raw and the wrapped result, so no conversion step sits
 * between parsing and callers.
 */
data class GetCommentsForSceneQuery(
		val sceneName: String
) : Query<GetCommentsForSceneQuery.Data, GetCommentsForSceneQuery.Data, Operation.Variables> {
	
	/* ========================================
	 * Operation metadata
	 * ======================================== */
	override fun operationId(): String = OPERATION_ID
	override fun queryDocument(): String = QUERY_DOCUMENT
	override fun name(): OperationName = OPERATION_NAME
	override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()
	/**
	 * Returns its input unchanged because the raw and wrapped types are identical; a null input
	 * yields null.
	 */
	override fun wrapData(data: Data?): Data? = data
	
	/* ========================================
	 * Variables
	 * ======================================== */
	override fun variables(): Operation.Variables = variables
	
	/**
	 * Kept out of Java serialization. The anonymous object reads sceneName from the enclosing
	 * query on every call rather than holding its own copy.
	 */
	@Transient
	private val variables: Operation.Variables = object : Operation.Variables() {
		// Builds a fresh map on each call. The key must match the $sceneName variable declared in
		// QUERY_DOCUMENT.
		override fun valueMap(): Map<String, Any?> {
			val map = mutableMapOf<String, Any?>()
			map["sceneName"] = sceneName
			return map
		}
		
		// Writes the same single variable as valueMap, as a string; the two views must agree for
		// the request to carry the right argument.
		override fun marshaller(): InputFieldMarshaller {
			return InputFieldMarshaller {
				writer -> writer.writeString("sceneName", sceneName)
			}
		}
	}
	
	/* ========================================
	 * Request body composing
	 * ======================================== */
	override fun composeRequestBody(): ByteString =
		OperationRequestBodyComposer.compose(
			operation = this,
			autoPersistQueries = false,
			withQueryDocument = true,
			scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
		)
	
	/**
	 * Unlike the other two overloads, this one leaves both flags to the caller; those overloads
	 * fix autoPersistQueries to false and withQueryDocument to true.
	 */
	override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
		OperationRequestBodyComposer.compose(
			operation = this,
			autoPersistQueries = autoPersistQueries,
			withQueryDocument = withQueryDocument,
			scalarTypeAdapters = scalarTypeAdapters
		)
	
	override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
		OperationRequestBodyComposer.compose(
			operation = this,
			autoPersistQueries = false,
			withQueryDocument = true,
			scalarTypeAdapters = scalarTypeAdapters
		)
	
	/* ========================================
	 * Response parsing
	 * ======================================== */
	override fun parse(source: BufferedSource): Response<Data> =
		parse(source, ScalarTypeAdapters.DEFAULT)
	
	/**
	 * Every other parse overload funnels into this one, which hands the source and this operation
	 * to SimpleOperationResponseParser.
	 */
	override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
		SimpleOperationResponseParser.parse(
			source = source,
			operation = this,
			scalarTypeAdapters = scalarTypeAdapters
		)
	
	override fun parse(byteString: ByteString): Response<Data> =
		parse(byteString, ScalarTypeAdapters.DEFAULT)
	
	/**
	 * Wraps the ByteString in a new okio Buffer so it can be read as a BufferedSource.
	 */
	override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
		parse(Buffer().write(byteString), scalarTypeAdapters)
	
	/* ========================================
	 * Data types
	 * ======================================== */
	data class Data(
		val getCommentsForScene: List<GetCommentsForScene?>?
	) : Operation.Data {
		
		override fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller {
				// Passes a null list straight to writeList. Inside a list, a null entry is written
				// as a null object through it?.marshaller().
				writer -> writer.writeList(RESPONSE_FIELDS[0], getCommentsForScene, { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it?.marshaller()) } })
			}
		}
		
		override fun toString(): String =
			"Data(getCommentsForScene=$getCommentsForScene)"
		
		override fun hashCode(): Int =
			getCommentsForScene.hashCode()
		
		override fun equals(other: Any?): Boolean =
			if (this === other) true else (other is Data) && (this.getCommentsForScene == other.getCommentsForScene)
		
		companion object {
			// A single entry: a list field marked nullable (true). Its argument refers to the
			// sceneName variable rather than a literal value.
			private val RESPONSE_FIELDS = arrayOf(
				ResponseField.forList(
					"getCommentsForScene",
					"getCommentsForScene",
					mapOf("sceneName" to mapOf("kind" to "Variable", "variableName" to "sceneName")),
					true,
					null
				)
			)
			
			// Capitalized so that it reads like a constructor call; it simply delegates to invoke
			// with the reader.
			fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
				Data(it)
			}
			
			// Reads the list field and builds each item from its own nested reader, so per-item
			// parsing is left to GetCommentsForScene.
			operator fun invoke(reader: ResponseReader): Data {
				return Data(
					getCommentsForScene = reader.readList(RESPONSE_FIELDS[0]) { listItemReader ->
						listItemReader.readObject { reader ->
							GetCommentsForScene(reader)
						}
					}
				)
			}
		}
	}
	
	/**
	 * __typename defaults to "SceneComments", so a hand-built instance needs no type name. Parsed
	 * instances take the value from the response.
	 */
	data class GetCommentsForScene(
		val __typename: String = "SceneComments",
		val sceneName: String,
		val comment: String,
		val commentDate: String,
		val grade: Int,
		val nickName: String,
		val avatar: String?,
		val username: String
	) {
		
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller {
				writer -> writer.apply {
					writeString(RESPONSE_FIELDS[0], __typename)
					writeString(RESPONSE_FIELDS[1], sceneName)
					writeString(RESPONSE_FIELDS[2], comment)
					writeString(RESPONSE_FIELDS[3], commentDate)
					writeInt(RESPONSE_FIELDS[4], grade)
					writeString(RESPONSE_FIELDS[5], nickName)
					writeString(RESPONSE_FIELDS[6], avatar)
					writeString(RESPONSE_FIELDS[7], username)
				}
			}
		}
		
		override fun toString(): String =
			"GetCommentsForScene(__typename=$__typename, sceneName=$sceneName, comment=$comment, commentDate=$commentDate, grade=$grade, nickName=$nickName, avatar=$avatar, username=$username)"
		
		/**
		 * Combines the fields in declaration order with the multiplier 31; a null avatar
		 * contributes 0.
		 */
		override fun hashCode(): Int {
			var result = __typename.hashCode()
			result = 31 * result + sceneName.hashCode()
			result = 31 * result + comment.hashCode()
			result = 31 * result + commentDate.hashCode()
			result = 31 * result + grade.hashCode()
			result = 31 * result + nickName.hashCode()
			result = 31 * result + (avatar?.hashCode() ?: 0)
			result = 31 * result + username.hashCode()
			return result
		}
		
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is GetCommentsForScene) return false
			if (__typename != other.__typename) return false
			if (sceneName != other.sceneName) return false
			if (comment != other.comment) return false
			if (commentDate != other.commentDate) return false
			if (grade != other.grade) return false
			if (nickName != other.nickName) return false
			if (avatar != other.avatar) return false
			if (username != other.username) return false
			return true
		}
		
		companion object {
			/**
			 * Only avatar is flagged nullable (true); every other field is declared non-null.
			 */
			private val RESPONSE_FIELDS = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("sceneName", "sceneName", null, false, null),
				ResponseField.forString("comment", "comment", null, false, null),
				ResponseField.forString("commentDate", "commentDate", null, false, null),
				ResponseField.forInt("grade", "grade", null, false, null),
				ResponseField.forString("nickName", "nickName", null, false, null),
				ResponseField.forString("avatar", "avatar", null, true, null),
				ResponseField.forString("username", "username", null, false, null)
			)
			
			fun Mapper(): ResponseFieldMapper<GetCommentsForScene> = ResponseFieldMapper {
				GetCommentsForScene(it)
			}
			
			/**
			 * Each non-null field is read with !!, so a missing or null value for any field except
			 * avatar raises a NullPointerException. avatar alone may come back null.
			 */
			operator fun invoke(reader: ResponseReader): GetCommentsForScene {
				return GetCommentsForScene(
					__typename = reader.readString(RESPONSE_FIELDS[0])!!,
					sceneName = reader.readString(RESPONSE_FIELDS[1])!!,
					comment = reader.readString(RESPONSE_FIELDS[2])!!,
					commentDate = reader.readString(RESPONSE_FIELDS[3])!!,
					grade = reader.readInt(RESPONSE_FIELDS[4])!!,
					nickName = reader.readString(RESPONSE_FIELDS[5])!!,
					avatar = reader.readString(RESPONSE_FIELDS[6]),
					username = reader.readString(RESPONSE_FIELDS[7])!!
				)
			}
		}
	}
	
	companion object {
		/**
		 * Returned by operationId(). It is a fixed string, so any change to QUERY_DOCUMENT needs a
		 * matching manual update here.
		 */
		const val OPERATION_ID: String = "5eed8897939a578d64fc15fd1dbb95e0f548fb6439f28bb8a5280a027f8e9bc6"
		
		/**
		 * ${'$'} puts a literal dollar sign into the Kotlin string; for example, the first line
		 * becomes "query GetCommentsForScene($sceneName:String!)", where ! marks the variable as
		 * required. The document is minified once, when the companion object is initialized.
		 */
		val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
			"query GetCommentsForScene(${'$'}sceneName:String!) {\n" +
			"  getCommentsForScene(sceneName: ${'$'}sceneName) {\n" +
			"    __typename\n" +
			"    sceneName\n" +
			"    comment\n" +
			"    commentDate\n" +
			"    grade\n" +
			"    nickName\n" +
			"    avatar\n" +
			"    username\n" +
			"  }\n" +
			"}"
		)
		
		/**
		 * The returned name matches the operation name written in QUERY_DOCUMENT.
		 */
		val OPERATION_NAME: OperationName = object : OperationName {
			override fun name() = "GetCommentsForScene"
		}
	}
}
