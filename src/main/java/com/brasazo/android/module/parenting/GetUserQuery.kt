/*
 * Describes one fixed GraphQL query that takes no variables, and converts its JSON response into a
 * tree of immutable Kotlin data classes and back again. Parsing enters through parse, which passes
 * the source to Apollo's response parser. That parser builds the root through responseFieldMapper,
 * and Data.read descends into GetUser.read and then into the read of each nested type. Each nested
 * type keeps a private FIELDS array in its companion, and both read and marshaller index it by
 * position, so FIELDS order, constructor parameters, reads and writes must stay in step. The
 * selection set in QUERY_DOCUMENT must name the same fields, because a GraphQL response carries
 * only what the query asks for.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.brasazo.android.module.parenting.type.CustomType
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * GraphQL `GetUser` query.
 */
class GetUserQuery : Query<GetUserQuery.Data, GetUserQuery.Data, Operation.Variables> {
    /**
     * Entry point the library parser uses to build the root. The reader it receives is positioned
     * on the response's data object, and the lambda only forwards it to Data.read. The lambda
     * keeps no state between calls, so every parse goes through the same read path.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
        Data.Companion.read(reader)
    }

    /**
     * Returns the String minified once in the companion. Repeated calls hand back the same
     * instance and do no minifying work at call time.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Passes this operation to the library composer. The body is built from name(), variables()
     * and, when withQueryDocument is true, queryDocument(). The two flags are forwarded unchanged,
     * so the caller decides whether the query text and the persisted-query data are included.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * The parser calls this on the mapped Data. normalize returns its argument, so a null stays
     * null and a non-null Data comes back as the same instance.
     */
    override fun wrapData(data: Data?): Data? = normalize(data)

    /**
     * The query declares no variables, so the shared empty set from Operation is returned and
     * there is no input to marshal.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    // Parsing and body composing without options, as Apollo's Operation asks of every operation.
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a fresh okio Buffer, which is itself a BufferedSource, and reuses the
     * source overload. This way byte input and stream input share one parsing path.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses ScalarTypeAdapters.DEFAULT, so DATE and JSON values take whatever form the default
     * adapters produce. A caller that registered its own adapters for CustomType must use the
     * two-argument overload instead.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    /**
     * Uses the same default adapters. The call chain is ByteString, then a Buffer, then the
     * two-argument parse, then the library parser.
     */
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Fixes autoPersistQueries to false and withQueryDocument to true. The caller cannot turn
     * those flags on or off here; only the adapters vary.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    /**
     * Equivalent to composing with false, true and ScalarTypeAdapters.DEFAULT, through the
     * one-argument overload above.
     */
    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * Returns the single OPERATION_NAME object from the companion, so every instance reports the
     * same name without allocating one.
     */
    override fun name(): OperationName = OPERATION_NAME

    /**
     * A fixed string literal returned on each call. It is not computed from QUERY_DOCUMENT at run
     * time, so editing the query text leaves this value as it is.
     */
    override fun operationId(): String = "27297dbc27f6fccac4f545d5d1169fc924fdc65d44acc09b8528803be115e1b0"

    /**
     * Identity hook that returns data exactly as given. wrapData goes through it, so any change
     * here alters what every parse overload returns.
     */
    fun normalize(data: Data?): Data? = data

    /**
     * Root of the result tree. getUser is nullable because its descriptor is marked optional. For
     * example, a data object of {"getUser": null} yields Data(getUser = null) rather than an
     * exception.
     */
    data class Data(
        val getUser: GetUser?
    ) : Operation.Data {
        /**
         * Writes the root back through the same FIELDS[0] descriptor that read uses. When getUser
         * is null, the safe call passes a null marshaller for that object.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            // The lambda runs only when a writer is later supplied to this marshaller. Calling
            // marshaller() itself writes nothing.
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(FIELDS[0], getUser?.marshaller())
            }
        }

        /**
         * Holds the root's single descriptor and the factory that reads it. FIELDS is private, but
         * the enclosing Data class can still reach it from its marshaller.
         */
        companion object Companion {
            /**
             * One entry: the object field getUser, with no arguments and no conditions.
             * responseName and fieldName are equal, so the JSON key and the schema field name
             * coincide.
             */
            private val FIELDS = arrayOf(
                ResponseField.forObject(
                    responseName = "getUser",
                    fieldName = "getUser",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Reads only position 0. readObject opens a reader scoped to the getUser object and
             * hands it to GetUser.read. A null value reaches the constructor as null.
             */
            fun read(reader: ResponseReader): Data {
                // The constructor's single argument corresponds one to one with FIELDS[0].
                return Data(
                    reader.readObject(FIELDS[0]) { _reader ->
                        GetUser.Companion.read(_reader)
                    }
                )
            }
        }

    }

    /**
     * The user record as the query selects it, with seventeen values in FIELDS order. Only
     * __typename is non-null. lastRetrievedAt and flags are typed Any? because their runtime type
     * comes from the adapters registered for CustomType.DATE and CustomType.JSON. List elements
     * are nullable, so a null inside any list is kept.
     */
    data class GetUser(
        val __typename: String,
        val error: String?,
        val emailAddress: String?,
        val lastName: String?,
        val firstName: String?,
        val id: Int?,
        val employee: Boolean?,
        val lastRetrievedAt: Any?,
        val lessonProgress: List<LessonProgress?>?,
        val flags: Any?,
        val feed: List<Feed?>?,
        val following: List<Following?>?,
        val tasks: List<Task?>?,
        val kids: List<Kid?>?,
        val subscriptions: List<Subscription?>?,
        val account: Account?,
        val devices: List<Device?>?
    ) {
        /**
         * Keeps GetUser's descriptors next to its reader. read and marshaller both index FIELDS by
         * number, so inserting a field means shifting every later index in both places and in the
         * constructor.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 to 4 error, emailAddress, lastName and firstName, 5 id, 6
             * employee, 7 lastRetrievedAt (DATE), 8 lessonProgress, 9 flags (JSON), 10 to 14 feed,
             * following, tasks, kids and subscriptions, 15 account, 16 devices. Only position 0
             * has optional false, which matches the single !! in read.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "error",
                    fieldName = "error",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "emailAddress",
                    fieldName = "emailAddress",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "lastName",
                    fieldName = "lastName",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "firstName",
                    fieldName = "firstName",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forBoolean(
                    responseName = "employee",
                    fieldName = "employee",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "lastRetrievedAt",
                    fieldName = "lastRetrievedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "lessonProgress",
                    fieldName = "lessonProgress",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "flags",
                    fieldName = "flags",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.JSON,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "feed",
                    fieldName = "feed",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "following",
                    fieldName = "following",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "tasks",
                    fieldName = "tasks",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "kids",
                    fieldName = "kids",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "subscriptions",
                    fieldName = "subscriptions",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forObject(
                    responseName = "account",
                    fieldName = "account",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "devices",
                    fieldName = "devices",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Each list position is read with a per-element lambda that opens the element as an
             * object and passes it to that element type's read. For example, a lessonProgress of
             * [{...}, null] gives a two-item list whose second item is null. Any exception thrown
             * by a nested read propagates out of this one.
             */
            fun read(reader: ResponseReader): GetUser {
                // FIELDS[7] and FIELDS[9] are the DATE and JSON entries. The cast throws
                // ClassCastException if a reorder puts an entry that is not a ResponseField.CustomTypeField at
                // either position.
                return GetUser(
                    reader.readString(FIELDS[0])!!,
                    reader.readString(FIELDS[1]),
                    reader.readString(FIELDS[2]),
                    reader.readString(FIELDS[3]),
                    reader.readString(FIELDS[4]),
                    reader.readInt(FIELDS[5]),
                    reader.readBoolean(FIELDS[6]),
                    reader.readCustomType(FIELDS[7] as ResponseField.CustomTypeField),
                    reader.readList(FIELDS[8]) { _reader ->
                        _reader.readObject { LessonProgress.Companion.read(it) }
                    },
                    reader.readCustomType(FIELDS[9] as ResponseField.CustomTypeField),
                    reader.readList(FIELDS[10]) { _reader ->
                        _reader.readObject { Feed.Companion.read(it) }
                    },
                    reader.readList(FIELDS[11]) { _reader ->
                        _reader.readObject { Following.Companion.read(it) }
                    },
                    reader.readList(FIELDS[12]) { _reader ->
                        _reader.readObject { Task.Companion.read(it) }
                    },
                    reader.readList(FIELDS[13]) { _reader ->
                        _reader.readObject { Kid.Companion.read(it) }
                    },
                    reader.readList(FIELDS[14]) { _reader ->
                        _reader.readObject { Subscription.Companion.read(it) }
                    },
                    reader.readObject(FIELDS[15]) { _reader ->
                        Account.Companion.read(_reader)
                    },
                    reader.readList(FIELDS[16]) { _reader ->
                        _reader.readObject { Device.Companion.read(it) }
                    }
                )
            }
        }

        /**
         * Writes all seventeen values back, one call per FIELDS position. Each call names its own
         * descriptor, so the index, not the line order, ties a value to its key.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // Positions 1 to 4 mirror the four readString calls in read and pass the nullable
                // strings through unchanged.
                writer.writeString(FIELDS[1], error)
                writer.writeString(FIELDS[2], emailAddress)
                writer.writeString(FIELDS[3], lastName)
                writer.writeString(FIELDS[4], firstName)
                // Here id is an Int written through writeInt, unlike Kid.id and Grownup.id, which
                // are strings. The writer method must match the descriptor's factory.
                writer.writeInt(FIELDS[5], id)
                // employee is a nullable Boolean, so a null here is passed to the writer as null
                // rather than as false.
                writer.writeBoolean(FIELDS[6], employee)
                // The cast mirrors the one in read. writeCustom takes a CustomTypeField so that
                // the writer can use the DATE adapter to encode lastRetrievedAt.
                writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, lastRetrievedAt)
                // For each element, a null element gives a null marshaller. A null list skips the
                // forEach because of the safe call on _items.
                writer.writeList(FIELDS[8], lessonProgress) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
                // flags goes back through position 9 and the JSON adapter, so whatever object read
                // produced is returned to that adapter for encoding.
                writer.writeCustom(FIELDS[9] as ResponseField.CustomTypeField, flags)
                // Each Feed element uses Feed.marshaller, so the nested key order there is
                // governed by Feed.FIELDS, not by this array.
                writer.writeList(FIELDS[10], feed) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
                // Following elements are written through their own marshaller and descriptor table
                // at position 11.
                writer.writeList(FIELDS[11], following) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
                // Task elements carry their nested comments list with them, so writing a task also
                // writes its comments through Comment.marshaller.
                writer.writeList(FIELDS[12], tasks) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
                // Kid elements, in turn, write their nested grownups list.
                writer.writeList(FIELDS[13], kids) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
                // Subscription elements at position 14, handled the same way as the other lists.
                writer.writeList(FIELDS[14], subscriptions) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
                // account is the only single nested object in GetUser, so it goes through
                // writeObject instead of writeList. A null account passes a null marshaller.
                writer.writeObject(FIELDS[15], account?.marshaller())
                // devices is the last position, 16. Adding a field after it needs a FIELDS entry,
                // a read argument, a constructor parameter and a write call here.
                writer.writeList(FIELDS[16], devices) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
            }
        }

    }

    /**
     * One entry of the devices list. __typename is the only forced value, so a device with a null
     * id or deviceToken still reads.
     */
    data class Device(
        val __typename: String,
        val id: Int?,
        val deviceToken: String?
    ) {
        /**
         * Three descriptors shared by read and marshaller through their positions.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 id as Int, 2 deviceToken as String. Only position 0 is
             * non-optional.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "deviceToken",
                    fieldName = "deviceToken",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Reads in FIELDS order straight into the constructor. A null __typename makes the !!
             * throw NullPointerException, which propagates out through GetUser.read.
             */
            fun read(reader: ResponseReader): Device {
                return Device(
                    reader.readString(FIELDS[0])!!,
                    reader.readInt(FIELDS[1]),
                    reader.readString(FIELDS[2])
                )
            }

        }

        /**
         * Writes the same three positions back. Each call names its descriptor, so reordering
         * these lines would not move a value to another key.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // id is a nullable Int, paired with forInt at position 1.
                writer.writeInt(FIELDS[1], id)
                // deviceToken is passed to the writer as read, with no transformation.
                writer.writeString(FIELDS[2], deviceToken)
            }
        }

    }

    /**
     * The single object under getUser.account, holding __typename and an Int id. GetUser.account
     * is null whenever the response's account is null, so callers must handle that case.
     */
    data class Account(
        val __typename: String,
        val id: Int?
    ) {
        /**
         * Two descriptors shared by read and marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, which is required, and 1 id, which is an optional Int.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Two positional reads. For example, {"__typename":"Account","id":7} gives
             * Account("Account", 7), and an id of null gives Account("Account", null).
             */
            fun read(reader: ResponseReader): Account {
                return Account(
                    reader.readString(FIELDS[0])!!,
                    reader.readInt(FIELDS[1])
                )
            }

        }

        /**
         * Mirrors read, writing position 0 then position 1.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // id is passed to writeInt as a nullable Int.
                writer.writeInt(FIELDS[1], id)
            }
        }

    }

    /**
     * One subscription setting. deliveryTimeLocal is kept as a plain string with no custom-type
     * adapter, so its format is exactly what the server sent.
     */
    data class Subscription(
        val __typename: String,
        val type: String?,
        val enabled: Boolean?,
        val deliveryTimeLocal: String?
    ) {
        /**
         * Four descriptors used by both read and marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 type, 2 enabled as Boolean, 3 deliveryTimeLocal. All
             * positions except 0 are optional.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "type",
                    fieldName = "type",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forBoolean(
                    responseName = "enabled",
                    fieldName = "enabled",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "deliveryTimeLocal",
                    fieldName = "deliveryTimeLocal",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Four reads in constructor order. enabled comes from readBoolean, so a JSON null
             * gives null, not false.
             */
            fun read(reader: ResponseReader): Subscription {
                return Subscription(
                    reader.readString(FIELDS[0])!!,
                    reader.readString(FIELDS[1]),
                    reader.readBoolean(FIELDS[2]),
                    reader.readString(FIELDS[3])
                )
            }

        }

        /**
         * Writes the four positions back with the same descriptors that read uses.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // type is a plain nullable string. No enum mapping is applied on either side.
                writer.writeString(FIELDS[1], type)
                // enabled goes out as a nullable Boolean, preserving the difference between null
                // and false.
                writer.writeBoolean(FIELDS[2], enabled)
                writer.writeString(FIELDS[3], deliveryTimeLocal)
            }
        }

    }

    /**
     * A child record. Unlike the other nested types, five of its six values are non-null:
     * __typename, id, name, dob and gender. Only grownups may be absent. dob is typed Any because
     * the DATE adapter decides its runtime type.
     */
    data class Kid(
        val __typename: String,
        val id: String,
        val name: String,
        val dob: Any,
        val gender: String,
        val grownups: List<Grownup?>?
    ) {
        /**
         * Six descriptors shared by read and marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 id, 2 name, 3 dob as DATE, 4 gender, 5 grownups.
             * Positions 0 to 4 have optional false, and 5 is optional.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "name",
                    fieldName = "name",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "dob",
                    fieldName = "dob",
                    arguments = null,
                    optional = false,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "gender",
                    fieldName = "gender",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "grownups",
                    fieldName = "grownups",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * A null at positions 0, 1, 2 or 4 throws NullPointerException from the matching !!.
             * Grownup elements are built through Grownup.read, so a null in one of a grownup's
             * required fields makes this Kid's read throw as well.
             */
            fun read(reader: ResponseReader): Kid {
                // dob is cast to ResponseField.CustomTypeField before it is read and forced non-null. A wrong
                // entry at position 3 therefore fails with ClassCastException before any null
                // check runs.
                return Kid(
                    reader.readString(FIELDS[0])!!,
                    reader.readString(FIELDS[1])!!,
                    reader.readString(FIELDS[2])!!,
                    reader.readCustomType(FIELDS[3] as ResponseField.CustomTypeField)!!,
                    reader.readString(FIELDS[4])!!,
                    reader.readList(FIELDS[5]) { _reader ->
                        _reader.readObject { Grownup.Companion.read(it) }
                    }
                )
            }

        }

        /**
         * Writes positions 0 to 5 back. dob returns through the DATE adapter by way of the same
         * cast that read uses.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // id is written as a string, matching forString at position 1. Kid ids are
                // strings, while Device and Account ids are Ints.
                writer.writeString(FIELDS[1], id)
                writer.writeString(FIELDS[2], name)
                // dob is non-null on the class, so it always reaches the adapter with a value.
                writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, dob)
                // gender is a plain required string. No mapping to a fixed set of values happens
                // here.
                writer.writeString(FIELDS[4], gender)
                // Each Grownup element uses Grownup.marshaller, and null elements are passed as
                // null marshallers.
                writer.writeList(FIELDS[5], grownups) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
            }
        }

    }

    /**
     * An adult listed under a kid. firstName, accountOwner and id are required along with
     * __typename. lastName and userId may be null, so a grownup without a userId still reads.
     */
    data class Grownup(
        val __typename: String,
        val firstName: String,
        val lastName: String?,
        val accountOwner: Boolean,
        val id: String,
        val userId: Int?
    ) {
        /**
         * Six descriptors shared positionally by read and marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 firstName, 2 lastName, 3 accountOwner, 4 id, 5 userId.
             * Positions 0, 1, 3 and 4 have optional false, which matches the four !! in read.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "firstName",
                    fieldName = "firstName",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "lastName",
                    fieldName = "lastName",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forBoolean(
                    responseName = "accountOwner",
                    fieldName = "accountOwner",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "userId",
                    fieldName = "userId",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * For example, "accountOwner": null fails at position 3 with NullPointerException,
             * while "lastName": null yields a Grownup whose lastName is null.
             */
            fun read(reader: ResponseReader): Grownup {
                return Grownup(
                    reader.readString(FIELDS[0])!!,
                    reader.readString(FIELDS[1])!!,
                    reader.readString(FIELDS[2]),
                    reader.readBoolean(FIELDS[3])!!,
                    reader.readString(FIELDS[4])!!,
                    reader.readInt(FIELDS[5])
                )
            }

        }

        /**
         * Writes the six positions back in the same order as read.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeString(FIELDS[1], firstName)
                writer.writeString(FIELDS[2], lastName)
                // accountOwner is a non-null Boolean, so this write always carries true or false.
                writer.writeBoolean(FIELDS[3], accountOwner)
                writer.writeString(FIELDS[4], id)
                // userId is an Int and is separate from the string id at position 4. Neither value
                // is derived from the other.
                writer.writeInt(FIELDS[5], userId)
            }
        }

    }

    /**
     * A task with 22 values. Everything except __typename and comments is nullable. comments is a
     * non-null list whose elements may be null. createdAt, updatedAt and savedAt use the DATE
     * adapter, and why uses the JSON adapter.
     */
    data class Task(
        val __typename: String,
        val id: Int?,
        val taskId: Int?,
        val title: String?,
        val body: String?,
        val pushTeaser: String?,
        val appTeaser: String?,
        val createdAt: Any?,
        val updatedAt: Any?,
        val savedAt: Any?,
        val sortOrder: Int?,
        val section0: String?,
        val section1: String?,
        val section2: String?,
        val section3: String?,
        val lessonId: Int?,
        val topicId: Int?,
        val why: Any?,
        val liked: Boolean?,
        val likes: Int?,
        val dislikes: Int?,
        val comments: List<Comment?>
    ) {
        /**
         * Task's descriptor table and reader, tied positionally to marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 id, 2 taskId, 3 to 6 title, body, pushTeaser and
             * appTeaser, 7 to 9 createdAt, updatedAt and savedAt, 10 sortOrder, 11 to 14 section0
             * to section3, 15 lessonId, 16 topicId, 17 why, 18 liked, 19 likes, 20 dislikes, 21
             * comments. Only 0 and 21 have optional false.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "taskId",
                    fieldName = "taskId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "title",
                    fieldName = "title",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "body",
                    fieldName = "body",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "pushTeaser",
                    fieldName = "pushTeaser",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "appTeaser",
                    fieldName = "appTeaser",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "createdAt",
                    fieldName = "createdAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "updatedAt",
                    fieldName = "updatedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "savedAt",
                    fieldName = "savedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "sortOrder",
                    fieldName = "sortOrder",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "section0",
                    fieldName = "section0",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "section1",
                    fieldName = "section1",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "section2",
                    fieldName = "section2",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "section3",
                    fieldName = "section3",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "lessonId",
                    fieldName = "lessonId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "topicId",
                    fieldName = "topicId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "why",
                    fieldName = "why",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.JSON,
                    conditions = null
                ),
                ResponseField.forBoolean(
                    responseName = "liked",
                    fieldName = "liked",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "likes",
                    fieldName = "likes",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "dislikes",
                    fieldName = "dislikes",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forList(
                    responseName = "comments",
                    fieldName = "comments",
                    arguments = null,
                    optional = false,
                    conditions = null
                )
            )

            /**
             * Positions 7, 8, 9 and 17 (createdAt, updatedAt, savedAt, why) need the
             * ResponseField.CustomTypeField cast. The rest are read directly. The trailing !! on the comments
             * list means a null list throws NullPointerException, while an empty list is accepted.
             */
            fun read(reader: ResponseReader): Task {
                // Arguments follow constructor order exactly. Many neighbouring values share a
                // type, so a swapped index still compiles but silently puts, for example, taskId
                // into id or section1 into section0.
                return Task(
                    reader.readString(FIELDS[0])!!,
                    reader.readInt(FIELDS[1]),
                    reader.readInt(FIELDS[2]),
                    reader.readString(FIELDS[3]),
                    reader.readString(FIELDS[4]),
                    reader.readString(FIELDS[5]),
                    reader.readString(FIELDS[6]),
                    reader.readCustomType(FIELDS[7] as ResponseField.CustomTypeField),
                    reader.readCustomType(FIELDS[8] as ResponseField.CustomTypeField),
                    reader.readCustomType(FIELDS[9] as ResponseField.CustomTypeField),
                    reader.readInt(FIELDS[10]),
                    reader.readString(FIELDS[11]),
                    reader.readString(FIELDS[12]),
                    reader.readString(FIELDS[13]),
                    reader.readString(FIELDS[14]),
                    reader.readInt(FIELDS[15]),
                    reader.readInt(FIELDS[16]),
                    reader.readCustomType(FIELDS[17] as ResponseField.CustomTypeField),
                    reader.readBoolean(FIELDS[18]),
                    reader.readInt(FIELDS[19]),
                    reader.readInt(FIELDS[20]),
                    reader.readList(FIELDS[21]) { _reader ->
                        _reader.readObject { Comment.Companion.read(it) }
                    }!!
                )
            }

        }

        /**
         * Writes all 22 positions back. The four casts mirror the ones in read.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // id and taskId are two separate nullable Ints written at positions 1 and 2.
                writer.writeInt(FIELDS[1], id)
                writer.writeInt(FIELDS[2], taskId)
                // title, body, pushTeaser and appTeaser are written at positions 3 to 6 as plain
                // strings.
                writer.writeString(FIELDS[3], title)
                writer.writeString(FIELDS[4], body)
                writer.writeString(FIELDS[5], pushTeaser)
                writer.writeString(FIELDS[6], appTeaser)
                // createdAt, updatedAt and savedAt each return through the DATE adapter at
                // positions 7 to 9.
                writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, createdAt)
                writer.writeCustom(FIELDS[8] as ResponseField.CustomTypeField, updatedAt)
                writer.writeCustom(FIELDS[9] as ResponseField.CustomTypeField, savedAt)
                // sortOrder is written as read. Nothing here sorts the tasks list by it.
                writer.writeInt(FIELDS[10], sortOrder)
                // section0 to section3 are four independent nullable strings at positions 11 to
                // 14.
                writer.writeString(FIELDS[11], section0)
                writer.writeString(FIELDS[12], section1)
                writer.writeString(FIELDS[13], section2)
                writer.writeString(FIELDS[14], section3)
                // lessonId and topicId are plain Ints at positions 15 and 16, not nested objects.
                writer.writeInt(FIELDS[15], lessonId)
                writer.writeInt(FIELDS[16], topicId)
                // why is a JSON custom value and is encoded by the JSON adapter at position 17.
                writer.writeCustom(FIELDS[17] as ResponseField.CustomTypeField, why)
                // liked, likes and dislikes are stored separately. None of them is computed from
                // another.
                writer.writeBoolean(FIELDS[18], liked)
                writer.writeInt(FIELDS[19], likes)
                writer.writeInt(FIELDS[20], dislikes)
                // comments is non-null on the class, yet the lambda still uses ?. because the
                // writer hands the list to the lambda as a nullable type.
                writer.writeList(FIELDS[21], comments) { _items, listItemWriter ->
                    _items?.forEach { _item -> listItemWriter.writeObject(_item?.marshaller()) }
                }
            }
        }

    }

    /**
     * A comment under a task. Only __typename is required. createdAt, updatedAt and deletedAt are
     * Any? because they are custom DATE values.
     */
    data class Comment(
        val __typename: String,
        val id: Int?,
        val body: String?,
        val userId: Int?,
        val displayName: String?,
        val replyToId: Int?,
        val createdAt: Any?,
        val updatedAt: Any?,
        val deletedAt: Any?,
        val liked: Boolean?,
        val likes: Int?
    ) {
        /**
         * Eleven descriptors shared by read and marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 id, 2 body, 3 userId, 4 displayName, 5 replyToId, 6 to 8
             * createdAt, updatedAt and deletedAt, 9 liked, 10 likes. Only position 0 is
             * non-optional.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "body",
                    fieldName = "body",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "userId",
                    fieldName = "userId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "displayName",
                    fieldName = "displayName",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "replyToId",
                    fieldName = "replyToId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "createdAt",
                    fieldName = "createdAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "updatedAt",
                    fieldName = "updatedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "deletedAt",
                    fieldName = "deletedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forBoolean(
                    responseName = "liked",
                    fieldName = "liked",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "likes",
                    fieldName = "likes",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * There are eleven positional reads. The DATE entries at positions 6, 7 and 8 need the
             * ResponseField.CustomTypeField cast.
             */
            fun read(reader: ResponseReader): Comment {
                // A comment with a null id still reads. For example, "id": null with "body": "ok"
                // yields a Comment whose id is null and whose body is "ok".
                return Comment(
                    reader.readString(FIELDS[0])!!,
                    reader.readInt(FIELDS[1]),
                    reader.readString(FIELDS[2]),
                    reader.readInt(FIELDS[3]),
                    reader.readString(FIELDS[4]),
                    reader.readInt(FIELDS[5]),
                    reader.readCustomType(FIELDS[6] as ResponseField.CustomTypeField),
                    reader.readCustomType(FIELDS[7] as ResponseField.CustomTypeField),
                    reader.readCustomType(FIELDS[8] as ResponseField.CustomTypeField),
                    reader.readBoolean(FIELDS[9]),
                    reader.readInt(FIELDS[10])
                )
            }

        }

        /**
         * Writes the eleven positions back in FIELDS order.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeInt(FIELDS[1], id)
                writer.writeString(FIELDS[2], body)
                writer.writeInt(FIELDS[3], userId)
                writer.writeString(FIELDS[4], displayName)
                // replyToId is written as a plain Int. No other Comment is looked up or resolved
                // here.
                writer.writeInt(FIELDS[5], replyToId)
                // The three DATE casts at 6 to 8 mirror those in read.
                writer.writeCustom(FIELDS[6] as ResponseField.CustomTypeField, createdAt)
                writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, updatedAt)
                writer.writeCustom(FIELDS[8] as ResponseField.CustomTypeField, deletedAt)
                // liked is a Boolean and likes is an Int, written independently.
                writer.writeBoolean(FIELDS[9], liked)
                writer.writeInt(FIELDS[10], likes)
            }
        }

    }

    /**
     * A follow record holding topicId, kidId, priority and status, all optional. kidId is a
     * string, like Kid.id, while topicId is an Int, like Task.topicId.
     */
    data class Following(
        val __typename: String,
        val topicId: Int?,
        val kidId: String?,
        val priority: Int?,
        val status: String?,
        val createdAt: Any?,
        val updatedAt: Any?
    ) {
        /**
         * Seven descriptors shared by read and marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 topicId, 2 kidId, 3 priority, 4 status, 5 createdAt, 6
             * updatedAt.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "topicId",
                    fieldName = "topicId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "kidId",
                    fieldName = "kidId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "priority",
                    fieldName = "priority",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "status",
                    fieldName = "status",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "createdAt",
                    fieldName = "createdAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "updatedAt",
                    fieldName = "updatedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                )
            )

            /**
             * Only __typename is forced. The DATE entries at positions 5 and 6 go through the
             * ResponseField.CustomTypeField cast.
             */
            fun read(reader: ResponseReader): Following {
                // Seven reads in constructor order. "priority": null yields null rather than 0.
                return Following(
                    reader.readString(FIELDS[0])!!,
                    reader.readInt(FIELDS[1]),
                    reader.readString(FIELDS[2]),
                    reader.readInt(FIELDS[3]),
                    reader.readString(FIELDS[4]),
                    reader.readCustomType(FIELDS[5] as ResponseField.CustomTypeField),
                    reader.readCustomType(FIELDS[6] as ResponseField.CustomTypeField)
                )
            }

        }

        /**
         * Writes back the same seven positions.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeInt(FIELDS[1], topicId)
                // kidId is written as a string. Nothing here checks it against the kids list.
                writer.writeString(FIELDS[2], kidId)
                writer.writeInt(FIELDS[3], priority)
                // status is a plain string with no enum mapping.
                writer.writeString(FIELDS[4], status)
                // createdAt and updatedAt return through the DATE adapter.
                writer.writeCustom(FIELDS[5] as ResponseField.CustomTypeField, createdAt)
                writer.writeCustom(FIELDS[6] as ResponseField.CustomTypeField, updatedAt)
            }
        }

    }

    /**
     * A feed item with four DATE timestamps, a content string, a JSON actions value and an icon
     * string. Only __typename is required.
     */
    data class Feed(
        val __typename: String,
        val id: Int?,
        val createdAt: Any?,
        val updatedAt: Any?,
        val deletedAt: Any?,
        val respondedAt: Any?,
        val content: String?,
        val actions: Any?,
        val icon: String?
    ) {
        /**
         * Nine descriptors shared by read and marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 id, 2 createdAt, 3 updatedAt, 4 deletedAt, 5 respondedAt,
             * 6 content, 7 actions, 8 icon.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "createdAt",
                    fieldName = "createdAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "updatedAt",
                    fieldName = "updatedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "deletedAt",
                    fieldName = "deletedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "respondedAt",
                    fieldName = "respondedAt",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "content",
                    fieldName = "content",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "actions",
                    fieldName = "actions",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.JSON,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "icon",
                    fieldName = "icon",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Positions 2 to 5 and 7 take the ResponseField.CustomTypeField cast. Positions 6 and 8 are strings
             * read directly.
             */
            fun read(reader: ResponseReader): Feed {
                // For example, a null deletedAt with a set respondedAt gives a Feed whose
                // deletedAt is null and whose respondedAt holds whatever the DATE adapter
                // produced.
                return Feed(
                    reader.readString(FIELDS[0])!!,
                    reader.readInt(FIELDS[1]),
                    reader.readCustomType(FIELDS[2] as ResponseField.CustomTypeField),
                    reader.readCustomType(FIELDS[3] as ResponseField.CustomTypeField),
                    reader.readCustomType(FIELDS[4] as ResponseField.CustomTypeField),
                    reader.readCustomType(FIELDS[5] as ResponseField.CustomTypeField),
                    reader.readString(FIELDS[6]),
                    reader.readCustomType(FIELDS[7] as ResponseField.CustomTypeField),
                    reader.readString(FIELDS[8])
                )
            }

        }

        /**
         * Writes the nine positions back. The casts at 2 to 5 and at 7 mirror read.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeInt(FIELDS[1], id)
                // The four timestamps are written at positions 2 to 5, each through the DATE
                // adapter.
                writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, createdAt)
                writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, updatedAt)
                writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, deletedAt)
                writer.writeCustom(FIELDS[5] as ResponseField.CustomTypeField, respondedAt)
                // content is written as a plain nullable string.
                writer.writeString(FIELDS[6], content)
                // actions returns through the JSON adapter at position 7, between content and
                // icon.
                writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, actions)
                // icon is the last position, 8, and is written as a string.
                writer.writeString(FIELDS[8], icon)
            }
        }

    }

    /**
     * Per-lesson progress under getUser.lessonProgress. isComplete and lastCardViewed are
     * independent nullable values, and nothing checks that they agree.
     */
    data class LessonProgress(
        val __typename: String,
        val lessonId: Int?,
        val isComplete: Boolean?,
        val lastCardViewed: Int?
    ) {
        /**
         * Four descriptors used by both read and marshaller.
         */
        companion object Companion {
            /**
             * Index map: 0 __typename, 1 lessonId, 2 isComplete, 3 lastCardViewed. Only position 0
             * is non-optional.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "lessonId",
                    fieldName = "lessonId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forBoolean(
                    responseName = "isComplete",
                    fieldName = "isComplete",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forInt(
                    responseName = "lastCardViewed",
                    fieldName = "lastCardViewed",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * For example,
             * {"__typename":"LessonProgress","lessonId":3,"isComplete":false,"lastCardViewed":5}
             * gives LessonProgress("LessonProgress", 3, false, 5).
             */
            fun read(reader: ResponseReader): LessonProgress {
                return LessonProgress(
                    reader.readString(FIELDS[0])!!,
                    reader.readInt(FIELDS[1]),
                    reader.readBoolean(FIELDS[2]),
                    reader.readInt(FIELDS[3])
                )
            }

        }

        /**
         * Writes back the four positions that read consumes.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeInt(FIELDS[1], lessonId)
                // isComplete stays a nullable Boolean, so null and false remain distinct on
                // output.
                writer.writeBoolean(FIELDS[2], isComplete)
                writer.writeInt(FIELDS[3], lastCardViewed)
            }
        }

    }

    /**
     * Constants shared by every GetUserQuery instance: the operation name and the minified query
     * text.
     */
    companion object {
        /**
         * An anonymous OperationName whose name() returns GetUser, the same name the query text
         * declares.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetUser"
        }

        /**
         * Minified once when the class loads. The selection set must list the same fields with the
         * same nesting as the FIELDS arrays, because each read looks up a key by responseName.
         * Each nested selection begins with __typename, which every read forces non-null.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetUser {\n" +
                "  getUser {\n" +
                "    __typename\n" +
                "    error\n" +
                "    emailAddress\n" +
                "    lastName\n" +
                "    firstName\n" +
                "    id\n" +
                "    employee\n" +
                "    lastRetrievedAt\n" +
                "    lessonProgress {\n" +
                "      __typename\n" +
                "      lessonId\n" +
                "      isComplete\n" +
                "      lastCardViewed\n" +
                "    }\n" +
                "    flags\n" +
                "    feed {\n" +
                "      __typename\n" +
                "      id\n" +
                "      createdAt\n" +
                "      updatedAt\n" +
                "      deletedAt\n" +
                "      respondedAt\n" +
                "      content\n" +
                "      actions\n" +
                "      icon\n" +
                "    }\n" +
                "    following {\n" +
                "      __typename\n" +
                "      topicId\n" +
                "      kidId\n" +
                "      priority\n" +
                "      status\n" +
                "      createdAt\n" +
                "      updatedAt\n" +
                "    }\n" +
                "    tasks {\n" +
                "      __typename\n" +
                "      id\n" +
                "      taskId\n" +
                "      title\n" +
                "      body\n" +
                "      pushTeaser\n" +
                "      appTeaser\n" +
                "      createdAt\n" +
                "      updatedAt\n" +
                "      savedAt\n" +
                "      sortOrder\n" +
                "      section0\n" +
                "      section1\n" +
                "      section2\n" +
                "      section3\n" +
                "      lessonId\n" +
                "      topicId\n" +
                "      why\n" +
                "      liked\n" +
                "      likes\n" +
                "      dislikes\n" +
                "      comments {\n" +
                "        __typename\n" +
                "        id\n" +
                "        body\n" +
                "        userId\n" +
                "        displayName\n" +
                "        replyToId\n" +
                "        createdAt\n" +
                "        updatedAt\n" +
                "        deletedAt\n" +
                "        liked\n" +
                "        likes\n" +
                "      }\n" +
                "    }\n" +
                "    kids {\n" +
                "      __typename\n" +
                "      id\n" +
                "      name\n" +
                "      dob\n" +
                "      gender\n" +
                "      grownups {\n" +
                "        __typename\n" +
                "        firstName\n" +
                "        lastName\n" +
                "        accountOwner\n" +
                "        id\n" +
                "        userId\n" +
                "      }\n" +
                "    }\n" +
                "    subscriptions {\n" +
                "      __typename\n" +
                "      type\n" +
                "      enabled\n" +
                "      deliveryTimeLocal\n" +
                "    }\n" +
                "    account {\n" +
                "      __typename\n" +
                "      id\n" +
                "    }\n" +
                "    devices {\n" +
                "      __typename\n" +
                "      id\n" +
                "      deviceToken\n" +
                "    }\n" +
                "  }\n" +
                "}")
    }

}
